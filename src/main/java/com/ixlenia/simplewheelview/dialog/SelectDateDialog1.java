/*
 * Shows a dialog with five wheels for picking year, month, day, hour and minute, and reports the
 * result as separate fields and as epoch milliseconds. The year and month wheels' select listeners
 * rebuild the day wheel's list so that it matches the chosen month. show() sets the wheel
 * positions before opening the dialog. Each button asks the optional OnClickListener first and
 * dismisses the dialog only when the listener returns false or when no listener is set.
 */
package com.ixlenia.simplewheelview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ixlenia.simplewheelview.R;
import com.ixlenia.simplewheelview.view.WheelStyle;
import com.ixlenia.simplewheelview.view.WheelView;

import java.util.Calendar;

public class SelectDateDialog1 extends BaseDialog {
    /**
     * Written only by the wheel listeners: selectYear is the wheel index plus WheelStyle.minYear,
     * and selectMonth is 1-based, for example index 0 gives 1.
     */
    int selectYear, selectMonth;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView dayHour;
    private WheelView dayMunit;
    private View dialogView;

    private OnClickListener onClickListener;

    public SelectDateDialog1(Context mContext) {
        context = mContext;
        create();
    }

    public SelectDateDialog1(Context mContext, OnClickListener listener) {
        context = mContext;
        onClickListener = listener;
        create();
    }

    /**
     * Builds the view and the dialog once, guarded by dialog being null, so later calls reuse the
     * same wheels and listeners.
     */
    private void create() {
        if (dialog == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            dialogView = layoutInflater.inflate(R.layout.dialog_wheel_select_date1, null);
            yearWheel = (WheelView) dialogView.findViewById(R.id.select_date_wheel_year_wheel);
            monthWheel = (WheelView) dialogView.findViewById(R.id.select_date_month_wheel);
            dayWheel = (WheelView) dialogView.findViewById(R.id.select_date_day_wheel);
            dayHour = (WheelView) dialogView.findViewById(R.id.select_date_day_hour);
            dayMunit = (WheelView) dialogView.findViewById(R.id.select_date_day_minut);
            dayHour.setWheelStyle(WheelStyle.STYLE_HOUR);
            dayMunit.setWheelStyle(WheelStyle.STYLE_MINUTE);
            yearWheel.setWheelStyle(WheelStyle.STYLE_YEAR);
            yearWheel.setOnSelectListener(new WheelView.SelectListener() {
                @Override
                public void onSelect(int index, String text) {
                    // Year index 0 maps to WheelStyle.minYear; the day list is rebuilt for the new
                    // year with the month wheel's 1-based month, so a leap-year February gets its
                    // own length.
                    selectYear = index + WheelStyle.minYear;
                    dayWheel.setWheelItemList(WheelStyle.createDayString(selectYear, monthWheel.getCurrentItem() + 1));
                }
            });
            monthWheel.setWheelStyle(WheelStyle.STYLE_MONTH);
            monthWheel.setOnSelectListener(new WheelView.SelectListener() {
                @Override
                public void onSelect(int index, String text) {
                    // Rebuilds the day list for the new month, reading the year from the year
                    // wheel's current position rather than from selectYear.
                    selectMonth = index + 1;
                    dayWheel.setWheelItemList(WheelStyle.createDayString(yearWheel.getCurrentItem() + WheelStyle.minYear, selectMonth));
                }
            });
            Button cancelBt = (Button) dialogView.findViewById(R.id.select_date_cancel);
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // A listener that returns true keeps the dialog open.
                        if (!onClickListener.onCancel()) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            Button sureBt = (Button) dialogView.findViewById(R.id.select_date_sure);
            sureBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int year = yearWheel.getCurrentItem() + WheelStyle.minYear;
                    // Kept 0-based because Calendar.MONTH counts from 0; onSure is given month +
                    // 1.
                    int month = monthWheel.getCurrentItem();
                    int day = dayWheel.getCurrentItem() + 1;
                    int hour = dayHour.getCurrentItem();
                    int minute = dayMunit.getCurrentItem();
                    int daySize = dayWheel.getItemCount();

                    // Folds a day index that runs past the current list back to its start, for
                    // example day 31 with a 30-item list gives 31 - 30 = 1.
                    if (day > daySize) {
                        day = day - daySize;
                    }
                    // Starts from the current time, so the reported milliseconds keep the current
                    // seconds and milliseconds, since those fields are never set.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    long setTime = calendar.getTimeInMillis();
                    Log.d("this is day", day + "------" + setTime);
                    if (onClickListener != null) {
                        if (!onClickListener.onSure(year, month + 1, day, hour, minute, setTime)) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog = new AlertDialog.Builder(context)
                    .setView(dialogView)
                    .create();
        }
    }

    /**
     * Takes a 0-based month, as Calendar does, and a 1-based day; a year of minYear + 3 selects
     * year index 3. It does nothing when the dialog is missing or already showing.
     */
    public void show(int year, int month, int day, int hour, int minute) {
        if (dialog != null && !dialog.isShowing()) {
            dayWheel.setWheelItemList(WheelStyle.createDayString(year - WheelStyle.minYear, month + 1));
            yearWheel.setCurrentItem(year - WheelStyle.minYear);
            monthWheel.setCurrentItem(month);
            dayWheel.setCurrentItem(day - 1);
            dayHour.setCurrentItem(hour);
            dayMunit.setCurrentItem(minute);
            dialog.show();
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * For both methods, returning true keeps the dialog open and returning false lets the dialog
     * dismiss itself; onSure receives a 1-based month.
     */
    public interface OnClickListener {
        boolean onCancel();

        boolean onSure(int year, int month, int day, int hour, int minute, long timeInMillis);
    }
}

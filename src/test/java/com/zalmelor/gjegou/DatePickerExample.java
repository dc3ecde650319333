package com.zalmelor.gjegou;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixlenia.simplewheelview.dialog.SelectDateDialog1;
import com.ixlenia.simplewheelview.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Example of the date picker library (README): SelectDateDialog1 over a plain activity, its wheels turned to
 * 1 June 2025, 09:30, confirmed, and the date it hands back printed. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerExample {

    @Test
    public void pick() {
        // A bare activity is enough to host the dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new SelectDateDialog1(host, new SelectDateDialog1.OnClickListener() {
            @Override
            public boolean onCancel() {
                return false;
            }

            @Override
            public boolean onSure(int year, int month, int day, int hour, int minute, long timeInMillis) {
                // %<tR reuses the previous argument, so both the date (yyyy-MM-dd) and the time
                // (HH:mm) are formatted from timeInMillis.
                System.out.println(String.format("选择的时间: %d年%d月%d日 %02d:%02d (%tF %<tR)", year, month, day, hour, minute, timeInMillis));
                return false;
            }
        }).show(2024, 0, 1, 0, 0); // opens on 1 January 2024, 00:00 (the month counts from 0)
        // show hands back no dialog, so the one just shown is taken as the shadow's latest alert
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(R.id.select_date_wheel_year_wheel)).setCurrentItem(45); // from 1980: 2025
        ((WheelView) dialog.findViewById(R.id.select_date_month_wheel)).setCurrentItem(5); // June
        ((WheelView) dialog.findViewById(R.id.select_date_day_wheel)).setCurrentItem(0); // the 1st
        ((WheelView) dialog.findViewById(R.id.select_date_day_hour)).setCurrentItem(9);
        ((WheelView) dialog.findViewById(R.id.select_date_day_minut)).setCurrentItem(30);
        // Sure calls onSure with the values the wheels show.
        dialog.findViewById(R.id.select_date_sure).performClick();
    }
}

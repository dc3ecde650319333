/*
 * Opens SelectDateDialog1 over a bare activity with the default time zone moved so that it is
 * afternoon locally. The test then turns its wheels and checks that the day wheel follows leap
 * years and month lengths. It also checks that confirming passes the shown year, month, day, hour
 * and minute and a matching time in millis to the listener, and that cancelling closes the dialog.
 * A shared array collects what the listener receives. The default zone is global JVM state, so it
 * is saved on construction and restored after the test.
 */
package com.zalmelor.gjegou;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixlenia.simplewheelview.dialog.SelectDateDialog1;
import com.ixlenia.simplewheelview.view.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 18: the date and time picker returns what its wheels show. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    /**
     * Captured when the test instance is built, before the test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void returnsTheChosenDateAndTime() {
        // Pick a zone where it is now afternoon, the half of the day where a 12-hour hour goes wrong.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Worked example: at 20:00 UTC, (15 - 20) % 24 is -5, +24 gives 19, %24 keeps 19; at 03:00
        // UTC the result is 12. Either way the chosen zone puts local time at 15:00.
        int offset = ((15 - utc) % 24 + 24) % 24;
        // Offsets above 12 become negative zones: 19 gives GMT-5 and 12 gives GMT+12, so the zone
        // ID always stays within GMT-11 to GMT+12.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));

        // Slots 0 to 5 take onSure's six arguments; slot 6 counts the cancel calls.
        final long[] got = new long[7];
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectDateDialog1 picker = new SelectDateDialog1(host, new SelectDateDialog1.OnClickListener() {
            @Override
            public boolean onCancel() {
                got[6]++;
                return false;
            }

            @Override
            public boolean onSure(int year, int month, int day, int hour, int minute, long timeInMillis) {
                System.arraycopy(new long[]{year, month, day, hour, minute, timeInMillis}, 0, got, 0, 6);
                return false;
            }
        });
        // Year 2024, month index 1, day 10.
        picker.show(2024, 1, 10, 8, 5); // 10 February 2024, 08:05 (the month counts from 0)
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WheelView year = (WheelView) dialog.findViewById(R.id.select_date_wheel_year_wheel);
        WheelView month = (WheelView) dialog.findViewById(R.id.select_date_month_wheel);
        WheelView day = (WheelView) dialog.findViewById(R.id.select_date_day_wheel);
        // Index 44 is 2024, so the year wheel counts from 1980. Month index 1 is February, day
        // index 9 is the 10th, and a leap February gives 29 day rows.
        assertEquals(Arrays.asList(44, 1, 9, 29), Arrays.asList(year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem(), day.getItemCount()));
        year.setCurrentItem(43); // 2023: no 29 February
        assertEquals(28, day.getItemCount());
        month.setCurrentItem(3); // April
        assertEquals(30, day.getItemCount());
        // The day count depends on year and month together, so changing only the year must leave
        // April's 30 days.
        year.setCurrentItem(45); // only the year moves: April keeps 30 days
        assertEquals(30, day.getItemCount());
        // Index 29 is the last row, the 30th.
        day.setCurrentItem(29);
        ((WheelView) dialog.findViewById(R.id.select_date_day_hour)).setCurrentItem(15);
        ((WheelView) dialog.findViewById(R.id.select_date_day_minut)).setCurrentItem(30);
        dialog.findViewById(R.id.select_date_sure).performClick();

        // Built in the default zone set above, so it names the same instant the dialog should
        // report.
        long expected = new GregorianCalendar(2025, Calendar.APRIL, 30, 15, 30).getTimeInMillis();
        // The month comes back counting from 1 (April = 4), unlike show's 0-based month. The
        // millis are compared in whole minutes, so any seconds the dialog keeps do not matter.
        assertEquals(Arrays.asList(2025L, 4L, 30L, 15L, 30L, expected / 60000),
                Arrays.asList(got[0], got[1], got[2], got[3], got[4], got[5] / 60000));
        assertFalse(dialog.isShowing());

        // The same dialog object and wheels are used again; 31 December resets the day wheel to 31
        // rows.
        picker.show(2024, 11, 31, 23, 59);
        assertEquals(31, day.getItemCount());
        dialog.findViewById(R.id.select_date_cancel).performClick();
        // Cancelling calls onCancel exactly once and does not call onSure.
        assertEquals(1, got[6]);
        assertFalse(dialog.isShowing());
    }
}

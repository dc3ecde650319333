package com.ixlenia.simplewheelview.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The item lists of the wheel styles. Item i of the year list is year 1980 + i; item i of the
 * month, day, hour and minute lists is month i + 1, day i + 1, hour i and minute i.
 */
public class WheelStyle {
    /**
     * There is no day style, because the days depend on the year and month; they come from
     * createDayString.
     */
    public static final int STYLE_HOUR = 1;
    public static final int STYLE_MINUTE = 2;
    public static final int STYLE_YEAR = 3;
    public static final int STYLE_MONTH = 4;

    /**
     * Inclusive bounds: 2099 - 1980 + 1 = 120 year items, and item i is year 1980 + i.
     */
    public static final int minYear = 1980;
    public static final int maxYear = 2099;

    /**
     * The items of a style, or an empty list for an unknown style.
     */
    public static List<String> getItemList(int style) {
        List<String> list = new ArrayList<>();
        switch (style) {
            case STYLE_HOUR:
                for (int i = 0; i < 24; i++) {
                    // Hours and minutes are zero-padded, so 7 shows as "07"; years and months are
                    // not padded.
                    list.add(twoDigits(i) + "时");
                }
                break;
            case STYLE_MINUTE:
                for (int i = 0; i < 60; i++) {
                    list.add(twoDigits(i) + "分");
                }
                break;
            case STYLE_YEAR:
                for (int i = minYear; i <= maxYear; i++) {
                    list.add(i + "年");
                }
                break;
            case STYLE_MONTH:
                for (int i = 1; i <= 12; i++) {
                    list.add(i + "月");
                }
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * The days of the given month (1 to 12) of the given year; any other month gets 31 days.
     */
    public static List<String> createDayString(int year, int month) {
        int days;
        switch (month) {
            case 2:
                // Gregorian rule: 2024 and 2000 are leap years, but 1900 is not, since it is
                // divisible by 100 and not by 400.
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                days = leap ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            default:
                days = 31;
                break;
        }
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            list.add(i + "日");
        }
        return list;
    }

    /**
     * Adds a leading zero to 0 through 9, so 5 becomes "05" and 12 stays "12".
     */
    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}

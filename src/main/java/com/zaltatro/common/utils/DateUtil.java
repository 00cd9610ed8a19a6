package com.zaltatro.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and stores them, in the device's time zone.
 */
public class DateUtil {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * The time, in milliseconds, in the pattern (e.g. "yyyy-MM-dd").
     */
    public static String formatTime(String pattern, long timeMillis) {
        return formatTime(new Date(timeMillis), pattern);
    }

    public static String formatTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The date written in the pattern, or null when it does not match.
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days from start to end, both written in the pattern; fallback when either can't be read.
     */
    public static int daysBetween(String start, String end, int fallback, String pattern) {
        Date from = parseDate(start, pattern);
        Date to = parseDate(end, pattern);
        if (from == null || to == null) {
            return fallback;
        }
        return (int) Math.round((to.getTime() - from.getTime()) / (double) DAY_MS);
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getToday() {
        return formatTime("yyyy-MM-dd", System.currentTimeMillis());
    }
}

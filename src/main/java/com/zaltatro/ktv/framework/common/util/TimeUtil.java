package com.zaltatro.ktv.framework.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Time left, from seconds: "2小时5分钟", "5分钟" or "30秒". Nothing left gives "0秒".
     */
    public static String format(int seconds) {
        if (seconds >= 3600) {
            return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟";
        }
        if (seconds >= 60) {
            return seconds / 60 + "分钟";
        }
        return Math.max(seconds, 0) + "秒";
    }

    /**
     * A play position in ms as mm:ss, e.g. 65000 gives "01:05"; minutes go on past 59.
     */
    public static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * When an opus was uploaded (ms): "刚刚", "N分钟前" or "N小时前" within a day, then "MM-dd" in
     * this year and "yyyy-MM-dd" before.
     */
    public static String formatCreateTime(long time) {
        String recent = formatRecent(time);
        if (recent != null) {
            return recent;
        }
        return format(isThisYear(time) ? "MM-dd" : "yyyy-MM-dd", time);
    }

    /**
     * When a player praised an opus (ms): like formatCreateTime within a day, then "MM-dd HH:mm".
     */
    public static String formatPraiseTime(long time) {
        String recent = formatRecent(time);
        return recent != null ? recent : format("MM-dd HH:mm", time);
    }

    private static String formatRecent(long time) {
        long passed = System.currentTimeMillis() - time;
        if (passed < MINUTE) {
            return "刚刚";
        }
        if (passed < HOUR) {
            return passed / MINUTE + "分钟前";
        }
        if (passed < DAY) {
            return passed / HOUR + "小时前";
        }
        return null;
    }

    private static boolean isThisYear(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}

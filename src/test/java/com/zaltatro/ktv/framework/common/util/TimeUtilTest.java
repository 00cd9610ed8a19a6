/*
 * Pins the text TimeUtil gives for play positions, time left and upload times, and how
 * NumberUtil.toFloat falls back to its default.
 */
package com.zaltatro.ktv.framework.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void playPositionIsMinutesAndSeconds() {
        // Part seconds are cut off, and minutes do not roll into hours: 75 minutes reads 75:00.
        assertEquals("00:00", TimeUtil.formatTime(999));
        assertEquals("01:05", TimeUtil.formatTime(65000));
        assertEquals("75:00", TimeUtil.formatTime(75 * 60000));
    }

    @Test
    public void timeLeftDropsSmallerUnits() {
        // 7559 s keeps hours and minutes and drops the 59 s. Negative input gives zero seconds.
        assertEquals("2小时5分钟", TimeUtil.format(2 * 3600 + 5 * 60 + 59));
        assertEquals("59分钟", TimeUtil.format(3599));
        assertEquals("30秒", TimeUtil.format(30));
        assertEquals("0秒", TimeUtil.format(-5));
    }

    @Test
    public void uploadTimeIsRelativeWithinADay() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtil.formatCreateTime(now - 30 * 1000L));
        assertEquals("5分钟前", TimeUtil.formatCreateTime(now - 5 * 60 * 1000L - 1000));
        assertEquals("23小时前", TimeUtil.formatCreateTime(now - 23 * 3600 * 1000L - 1000));
        // GregorianCalendar months count from 0, so month 1 is February. Anything older than a day
        // shows its date.
        assertEquals("2001-02-03", TimeUtil.formatCreateTime(new java.util.GregorianCalendar(2001, 1, 3).getTimeInMillis()));
    }

    @Test
    public void winRateTextIsReadAsANumber() {
        // 87.9 parses and the int cast truncates it to 87. Unreadable text and null give the
        // default 0.
        assertEquals(87, (int) NumberUtil.toFloat("87.9", 0f));
        assertEquals(0, (int) NumberUtil.toFloat("n/a", 0f));
        assertEquals(0, (int) NumberUtil.toFloat(null, 0f));
    }
}

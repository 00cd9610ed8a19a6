package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.framework.lyric.LyricData;

/**
 * Times of lyric rows.
 */
public class LyricTimeUtil {

    /** The start of the row in ms; 0 for a row the lyric does not have. */
    public static long getRowStartTime(LyricData lyric, int row) {
        long[] starts = lyric == null ? null : lyric.getRowStartTimes();
        return starts != null && row >= 0 && row < starts.length ? starts[row] : 0;
    }
}

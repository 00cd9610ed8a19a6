package com.zaltatro.ktv.android.record.lyric;

import com.zaltatro.framework.lyric.LyricData;

/**
 * Finds lyric rows by play time.
 */
public class LyricRowUtil {

    /**
     * The row being sung at the play time plus the lyric's offset: the last row started by then
     * (0 before the first). rowStartTimes, when not null, are used in place of the lyric's own;
     * the durations do not change which row has started.
     */
    public static int getRowIndex(LyricData lyric, int progressMs, long[] rowStartTimes, long[] rowDurations,
            long timeOffset) {
        long[] starts = rowStartTimes != null ? rowStartTimes : lyric.getRowStartTimes();
        int row = 0;
        for (int i = 0; i < starts.length; i++) {
            if (starts[i] <= progressMs + timeOffset) {
                row = i;
            }
        }
        return row;
    }
}

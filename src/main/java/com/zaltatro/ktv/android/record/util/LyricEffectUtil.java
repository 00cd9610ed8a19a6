/*
 * Clips each lyric row's span to the effect window, whose end is cut at the audio's length, and
 * returns the remaining spans as a flat array of start, end pairs in milliseconds.
 */
package com.zaltatro.ktv.android.record.util;

import com.zaltatro.framework.lyric.LyricData;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the lyric effects of a take go: start and end (ms) of each sung row inside the effect
 * window, within the audio's length.
 */
public class LyricEffectUtil {

    public static int[] generateEffect(LyricData lyric, long audioMs, long effectStart, long effectEnd) {
        // A length of zero or less leaves the window's end as given.
        long end = audioMs > 0 ? Math.min(effectEnd, audioMs) : effectEnd;
        List<Integer> points = new ArrayList<Integer>();
        // Without a lyric the whole window is one span.
        if (lyric == null) {
            points.add((int) effectStart);
            points.add((int) end);
        } else {
            long[] starts = lyric.getRowStartTimes();
            long[] durations = lyric.getRowDurations();
            for (int i = 0; i < starts.length; i++) {
                long rowStart = Math.max(starts[i], effectStart);
                long rowEnd = Math.min(starts[i] + durations[i], end);
                // Rows outside the window are dropped: for a window from 1000 to 9000 with 8000 ms
                // of audio, a row at 7000 lasting 2000 becomes 7000 to 8000, and a row at 500
                // lasting 300 is left out.
                if (rowStart < rowEnd) {
                    points.add((int) rowStart);
                    points.add((int) rowEnd);
                }
            }
        }
        int[] effect = new int[points.size()];
        for (int i = 0; i < effect.length; i++) {
            effect[i] = points.get(i);
        }
        return effect;
    }
}

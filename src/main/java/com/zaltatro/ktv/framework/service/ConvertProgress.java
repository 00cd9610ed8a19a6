package com.zaltatro.ktv.framework.service;

/**
 * How far the running convert is, in ms of the recording.
 */
public class ConvertProgress {

    private static volatile long totalMs;

    private static volatile long positionMs;

    public static long getTotalMs() {
        return totalMs;
    }

    public static long getPositionMs() {
        return positionMs;
    }

    public static void reset() {
        totalMs = 0;
        positionMs = 0;
    }

    static void update(long position, long total) {
        totalMs = total;
        positionMs = position;
    }
}

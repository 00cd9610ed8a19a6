package com.zaltatro.framework.lyric;

/**
 * A parsed lyric: timed rows, each with its words. Times are in ms; a word's begin time counts from
 * the start of its row.
 */
public class LyricData {

    private final String[][] words;
    private final long[][] wordBeginTimes;
    private final long[][] wordDurations;
    private final long[] rowStartTimes;
    private final long[] rowDurations;

    LyricData(String[][] words, long[][] wordBeginTimes, long[][] wordDurations, long[] rowStartTimes,
              long[] rowDurations) {
        this.words = words;
        this.wordBeginTimes = wordBeginTimes;
        this.wordDurations = wordDurations;
        this.rowStartTimes = rowStartTimes;
        this.rowDurations = rowDurations;
    }

    /** The words of each row. */
    public String[][] getWords() {
        return words;
    }

    public long[][] getWordBeginTimes() {
        return wordBeginTimes;
    }

    public long[][] getWordDurations() {
        return wordDurations;
    }

    public long[] getRowStartTimes() {
        return rowStartTimes;
    }

    public long[] getRowDurations() {
        return rowDurations;
    }

    /**
     * The row being sung at time: the last row that has started. A row stays current until the
     * next one starts. -1 before the first row.
     */
    public int findRow(long time) {
        int low = 0;
        int high = rowStartTimes.length - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (rowStartTimes[mid] <= time) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }
}

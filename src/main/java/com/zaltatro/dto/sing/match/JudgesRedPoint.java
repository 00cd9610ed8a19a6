/*
 * Holds a redPoint value and a time value, set independently of each other.
 */
package com.zaltatro.dto.sing.match;

public class JudgesRedPoint {

    public JudgesRedPoint() {

    }

    /**
     * Compare getRedPoint() with this constant (1) to decide whether to show the point. The setter
     * accepts any int, so other values can appear.
     */
    public static final int REDPOINT_SHOW = 1;

    private int redPoint;
    private long time;

    public int getRedPoint() {
        return redPoint;
    }

    public void setRedPoint(int redPoint) {
        this.redPoint = redPoint;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

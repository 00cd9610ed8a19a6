package com.zaltatro.ktv.android.record.helper;

/**
 * Whether the take is scored, so that the original-vocal tip may show.
 */
public class ScoreTipsState {

    private final boolean scored;

    public ScoreTipsState(boolean scored) {
        this.scored = scored;
    }

    public boolean shouldShowScoreTips() {
        return scored;
    }
}

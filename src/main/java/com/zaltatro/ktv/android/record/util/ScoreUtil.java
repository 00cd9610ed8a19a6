package com.zaltatro.ktv.android.record.util;

import com.zaltatro.ktv.R;

/**
 * Scores of a take.
 */
public class ScoreUtil {

    /** The level of an opus score, best first. */
    public enum ScoreLevel {
        SSS, SS, S, A, B, C
    }

    /**
     * An opus score as the server gives it, "score" or "score,level": the score, and the level's
     * name in level[0] (empty when the server gives none).
     */
    public static int[] parseScore(String text, String[] level) {
        String[] parts = text.split(",");
        level[0] = parts.length > 1 ? parts[1].trim() : "";
        try {
            return new int[] {Math.round(Float.parseFloat(parts[0].trim()))};
        } catch (NumberFormatException e) {
            return new int[] {0};
        }
    }

    /** The level named, or else the score's: SSS from 95, SS from 90, S from 85, A from 75, B from 60. */
    public static ScoreLevel getLevel(int score, String level) {
        for (ScoreLevel named : ScoreLevel.values()) {
            if (named.name().equals(level)) {
                return named;
            }
        }
        return score >= 95 ? ScoreLevel.SSS : score >= 90 ? ScoreLevel.SS : score >= 85 ? ScoreLevel.S
                : score >= 75 ? ScoreLevel.A : score >= 60 ? ScoreLevel.B : ScoreLevel.C;
    }

    /** The icon of the level. */
    public static int getLevelIcon(int score, String level) {
        switch (getLevel(score, level)) {
            case SSS:
                return R.drawable.ktv_score_level_sss;
            case SS:
                return R.drawable.ktv_score_level_ss;
            case S:
                return R.drawable.ktv_score_level_s;
            case A:
                return R.drawable.ktv_score_level_a;
            case B:
                return R.drawable.ktv_score_level_b;
            default:
                return R.drawable.ktv_score_level_c;
        }
    }
}

package com.zaltatro.ktv.android.record.util;

import com.zaltatro.ktv.R;

/**
 * Scores of a take.
 */
public class ScoreUtil {

    /**
     * An opus score as the server gives it, "score" or "score,rate": the score, and the rate in
     * rate[0] (from the score when the server gives none: S from 90, A from 80, B from 60, else C).
     */
    public static float[] parseScore(String text, String[] rate) {
        String[] parts = text.split(",");
        float score;
        try {
            score = Float.parseFloat(parts[0].trim());
        } catch (NumberFormatException e) {
            score = 0;
        }
        rate[0] = parts.length > 1 ? parts[1].trim() : rateOf(score);
        return new float[] {score};
    }

    private static String rateOf(float score) {
        return score >= 90 ? "S" : score >= 80 ? "A" : score >= 60 ? "B" : "C";
    }

    /** The icon of the rate (of the score, when the rate is unknown). */
    public static int getLevelIconRes(float score, String rate) {
        if (!"S".equals(rate) && !"A".equals(rate) && !"B".equals(rate)) {
            rate = "C".equals(rate) ? rate : rateOf(score);
        }
        return "S".equals(rate) ? R.drawable.ktv_score_level_s : "A".equals(rate) ? R.drawable.ktv_score_level_a
                : "B".equals(rate) ? R.drawable.ktv_score_level_b : R.drawable.ktv_score_level_c;
    }
}

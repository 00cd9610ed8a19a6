package com.zaltatro.ktv.android.record.util;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.framework.service.RecordServiceProxy;

import java.util.Map;

/**
 * Scores of a take. A sentence scores the share of its 20 ms frames in which the recording has
 * voice (16-bit PCM louder than VOICED_RMS), from 0 to 100.
 */
public class ScoreUtil {

    private static final int FRAME_MS = 20;

    private static final int VOICED_RMS = 500;

    /** The frames with voice in lengthMs of the recording from fromMs on. */
    public static int countVoicedFrames(String path, long fromMs, long lengthMs) {
        int frameBytes = (int) (FRAME_MS * RecordServiceProxy.BYTES_PER_MS);
        byte[] pcm = FileUtils.readBytes(path, (int) (fromMs * RecordServiceProxy.BYTES_PER_MS) / 4 * 4,
                (int) (lengthMs / FRAME_MS) * frameBytes);
        int voiced = 0;
        for (int frame = 0; pcm != null && (frame + 1) * frameBytes <= pcm.length; frame++) {
            double sum = 0;
            for (int i = frame * frameBytes; i + 1 < (frame + 1) * frameBytes; i += 2) {
                int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                sum += (double) sample * sample;
            }
            if (Math.sqrt(sum / (frameBytes / 2)) > VOICED_RMS) {
                voiced++;
            }
        }
        return voiced;
    }

    public static int sentenceScore(int voicedFrames, long sentenceMs) {
        long frames = Math.max(1, sentenceMs / FRAME_MS);
        return (int) Math.min(100, voicedFrames * 100 / frames);
    }

    /** The average of the scores that are not negative; 0 for none. */
    public static float averageScore(Map<Integer, SongScoreEntity> scores) {
        int sum = 0;
        int count = 0;
        for (SongScoreEntity score : scores.values()) {
            if (score.getScore() >= 0) {
                sum += score.getScore();
                count++;
            }
        }
        return count == 0 ? 0 : (float) sum / count;
    }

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

package com.zaltatro.ktv.android.record.util;

import com.zaltatro.common.utils.FileUtils;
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
}

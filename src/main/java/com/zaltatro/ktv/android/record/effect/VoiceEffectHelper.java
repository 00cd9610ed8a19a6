package com.zaltatro.ktv.android.record.effect;

/**
 * A take's voice effect value holds two indexes: the reverb in its low byte and the voice change
 * in the byte above.
 */
public class VoiceEffectHelper {

    public static int getReverbIndex(int voiceEffectValue) {
        return voiceEffectValue & 0xff;
    }

    public static int getVoiceChangeIndex(int voiceEffectValue) {
        return (voiceEffectValue >> 8) & 0xff;
    }
}

package com.zaltatro.ktv.framework.service;

/**
 * The volume ratio of voice to accompaniment of the last recording, kept for its share.
 */
public class VolumeParams {

    private static volatile float volume = 1.0f;

    public static float getVolume() {
        return volume;
    }
}

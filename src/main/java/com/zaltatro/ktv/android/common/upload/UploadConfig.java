package com.zaltatro.ktv.android.common.upload;

import android.content.Context;

import com.zaltatro.common.module.pref.PrefUtil;

/**
 * The upload settings the server hands out (kept in the prefs): the first block size and the time
 * a block may take before the next one is made smaller or larger.
 */
public class UploadConfig {

    public static final String KEY_BLOCK_SIZE = "keyUploadBlockSize";

    /** Assumed speed before a block has been timed, in bytes per ms. */
    private static final int DEFAULT_SPEED = 100;

    public static int getInitialBlockSize(Context context) {
        return PrefUtil.getInt(KEY_BLOCK_SIZE, 512 * 1024);
    }

    /** Seconds. */
    public static int getMaxBlockUploadTime() {
        return PrefUtil.getInt("keyUploadMaxBlockTime", 10);
    }

    /** Seconds. */
    public static int getMinBlockUploadTime() {
        return PrefUtil.getInt("keyUploadMinBlockTime", 2);
    }

    /** The time the first block is expected to take, in ms. */
    public static int getTotalPercent(Context context) {
        return getInitialBlockSize(context) / DEFAULT_SPEED;
    }
}

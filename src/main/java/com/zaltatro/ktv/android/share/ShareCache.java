package com.zaltatro.ktv.android.share;

/**
 * The files of the opus being uploaded, for sharing it.
 */
public class ShareCache {

    public static String voiceFilePath;

    public static String opusFilePath;
}

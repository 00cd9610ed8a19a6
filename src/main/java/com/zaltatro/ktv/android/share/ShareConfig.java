package com.zaltatro.ktv.android.share;

/**
 * What the share of the current upload needs to know.
 */
public class ShareConfig {

    /** Files made on the way to the upload, deleted once it is done. */
    public static String tempFilePath;

    public static String extraTempFilePath;

    /** The upload replaces an opus of the works list. */
    public static boolean isReplaceUpload;
}

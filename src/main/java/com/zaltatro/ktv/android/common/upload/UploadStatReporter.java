package com.zaltatro.ktv.android.common.upload;

import android.content.Context;

import com.zaltatro.common.utils.Logger;

/**
 * Notes which step the upload has reached (2 path, 3 query, 4 blocks) in the app's log.
 */
public class UploadStatReporter {

    private static UploadStatReporter instance;

    public static synchronized UploadStatReporter getInstance(Context context) {
        if (instance == null) {
            instance = new UploadStatReporter();
        }
        return instance;
    }

    public void setStep(int step) {
        Logger.debug("UploadStat", "upload step " + step);
    }
}

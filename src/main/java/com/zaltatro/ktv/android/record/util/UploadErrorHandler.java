package com.zaltatro.ktv.android.record.util;

import android.content.Context;

import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;

/**
 * Tells the user why the share of an upload failed.
 */
public class UploadErrorHandler {

    /** The server's code of a share without a signed-in session. */
    public static final int NOT_SIGNED_IN = 3;

    public static void handle(Context context, int errorCode) {
        ToastUtil.show(context, errorCode == NOT_SIGNED_IN ? R.string.ktv_upload_not_signed_in
                : R.string.ktv_upload_share_failed);
    }
}

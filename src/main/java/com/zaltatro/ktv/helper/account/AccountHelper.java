package com.zaltatro.ktv.helper.account;

import android.content.Context;

import com.zaltatro.ktv.framework.common.util.DisplayUtil;

public class AccountHelper {

    /**
     * The id that stands for the user of this device before any sign-in: the device id.
     */
    public static String getUserId(Context context) {
        return DisplayUtil.getDeviceId(context);
    }
}

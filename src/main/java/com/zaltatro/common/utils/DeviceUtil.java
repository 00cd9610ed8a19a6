package com.zaltatro.common.utils;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import java.util.UUID;

/**
 * Facts about this device.
 */
public class DeviceUtil {

    private static final String KEY_DEVICE_ID = "keyDeviceId";

    /**
     * The device's Android id; where the device has none, an id made once and kept in the prefs.
     */
    public static String getDeviceId() {
        String id = DisplayUtil.getDeviceId(KGCommonApplication.getContext());
        if (TextUtils.isEmpty(id)) {
            id = PrefUtil.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                PrefUtil.putString(KEY_DEVICE_ID, id);
            }
        }
        return id;
    }
}

package com.zaltatro.ktv.framework.service;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

public class KtvServiceUtil {

    /**
     * Whether the app's background part (its services) is loaded. It runs in the app's own
     * process, so it always is.
     */
    public static boolean backgroundLoadDexSuccess() {
        return true;
    }

    /** Whether the file is a recording made in this app (one the local song store holds). */
    public static boolean isKtvOpusFile(String filePath) {
        return !TextUtils.isEmpty(filePath)
                && new LocalSongDao(KGCommonApplication.getContext()).hasRecordFile(filePath);
    }

    /** Who uses the opus player now, as set by PlayerManager.setOwner. */
    public static int getCurrentPlayerOwner() {
        return PlayerManager.getInstance().getOwner();
    }
}

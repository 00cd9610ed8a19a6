package com.zaltatro.common.filemanager.service.helper;

import com.zaltatro.common.utils.Logger;

/**
 * Front of the host's file service, through which the host's players stream; this app does not
 * have it, so requests are written to the app's log.
 */
public class FileServiceHelper {

    public static void register(String owner) {
        Logger.info("FileService", "register " + owner);
    }

    public static void setMode(int mode, String owner) {
        Logger.info("FileService", owner + " mode " + mode);
    }
}

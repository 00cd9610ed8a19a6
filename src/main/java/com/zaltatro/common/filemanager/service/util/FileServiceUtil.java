package com.zaltatro.common.filemanager.service.util;

import com.zaltatro.common.utils.Logger;

/**
 * Front of the host's file download service, which this app does not have: requests are written
 * to the app's log.
 */
public class FileServiceUtil {

    public static void cancelDownload(long id) {
        Logger.info("FileService", "cancel download " + id);
    }
}

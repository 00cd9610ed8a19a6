package com.zaltatro.ktv.android.record.util;

import java.io.File;

/**
 * Take files are named "mode_time[_kind].m4a".
 */
public class FilePathUtil {

    /** Puts the parts of the file's name (without the extension) into out, as many as fit. */
    public static void splitPath(String path, String[] out) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String[] parts = (dot > 0 ? name.substring(0, dot) : name).split("_");
        System.arraycopy(parts, 0, out, 0, Math.min(parts.length, out.length));
    }
}

package com.zaltatro.common.utils;

import java.io.File;

/**
 * A file of the app's storage.
 */
public class KGFile extends File {

    public KGFile(String path) {
        super(path);
    }
}

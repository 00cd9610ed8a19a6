package com.zaltatro.common.utils;

import java.io.File;

/**
 * A file of the app's storage.
 */
public class AppFile extends File {

    public AppFile(String path) {
        super(path);
    }
}

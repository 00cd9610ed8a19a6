package com.zaltatro.common.utils;

import java.io.File;

/**
 * A file of the app's storage.
 */
public class StorageFile extends File {

    public StorageFile(String path) {
        super(path);
    }
}

package com.zaltatro.common.filemanager.entity;

/**
 * The state of a file download.
 */
public class DownloadState {
    public static final int DOWNLOADING = 1;
    public static final int FINISHED = 2;
    public static final int FAILED = 3;
}

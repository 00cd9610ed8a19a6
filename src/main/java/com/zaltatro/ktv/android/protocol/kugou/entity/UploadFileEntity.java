package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * The upload server's answer about a file: the offset from which it wants the next bytes and how
 * many are still missing; offset -1 with size 0 means it holds the whole file.
 */
public class UploadFileEntity {

    /** 1 for a good answer. */
    public int status;

    public long offset;

    public long size;

    public String error = "";

    public int errorCode;

    /** What went wrong on this side, for the error report. */
    public String clientErrorMsg = "";
}

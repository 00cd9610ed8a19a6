/*
 * Holds one progress report of an upload, filled in field by field through setters; of its fields,
 * only the percent and the status can be read back from this class.
 */
package com.zaltatro.ktv.android.common.upload;

/**
 * How an upload goes, as posted to the pages: status 1 uploading, 3 done, 4 failed.
 */
public class KtvUploadUpdateInfo {

    private String uploadId;
    private String uploadKey;
    /**
     * An int, while UploadEntity.getUploadSize returns a long, so filling this from an entity
     * means narrowing the value.
     */
    private int uploadSize;
    private String filePath;
    private long fileSize;
    /**
     * Progress of the upload, read back through getPercent.
     */
    private float percent;
    private long uploadTime;
    private int status;
    private String errorMsg;
    private int errorCode;
    /**
     * The local row id of the take, which UploadEntity.getUploadRecordId gives as its songId.
     */
    private long uploadRecordId;

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public void setUploadSize(int uploadSize) {
        this.uploadSize = uploadSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setUploadRecordId(long uploadRecordId) {
        this.uploadRecordId = uploadRecordId;
    }
}

package com.zaltatro.ktv.android.common.upload;

import com.zaltatro.common.utils.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A file to upload. Its name at the server is the MD5 hash of its content, so the same recording
 * is one file there however often it is sent.
 */
public class UploadFileInfo {

    private final String filePath;

    private String fileName;

    public UploadFileInfo(String filePath) {
        this.filePath = filePath;
    }

    /** 1 for the voice file of a take (X_voice.m4a), 0 for the main file. */
    public int getFileType() {
        return filePath != null && filePath.endsWith("_voice.m4a") ? 1 : 0;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return FileUtils.getFileSize(filePath);
    }

    /** The content's MD5 in hex; "" for a file that can't be read. */
    public synchronized String getFileName() {
        if (fileName == null) {
            fileName = md5(filePath);
        }
        return fileName;
    }

    static String md5(String path) {
        StringBuilder hex = new StringBuilder();
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
        } catch (IOException | NoSuchAlgorithmException | NullPointerException e) {
            return "";
        }
        return hex.toString();
    }
}

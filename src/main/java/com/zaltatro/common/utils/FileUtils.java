package com.zaltatro.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * File helpers on paths.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies from to to, replacing to. False when from can't be read or to can't be written.
     */
    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.error("FileUtils", "copyFile " + from + " -> " + to + ": " + e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * The size in bytes, 0 for a missing file.
     */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /**
     * Up to length bytes from offset on; fewer when the file ends first, null when it can't be read.
     */
    public static byte[] readBytes(String path, int offset, int length) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            file.seek(offset);
            byte[] bytes = new byte[Math.max(0, length)];
            int read = 0;
            while (read < bytes.length) {
                int n = file.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return read == bytes.length ? bytes : Arrays.copyOf(bytes, read);
        } catch (IOException e) {
            Logger.error("FileUtils", "readBytes " + path + ": " + e);
            return null;
        } finally {
            close(file);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

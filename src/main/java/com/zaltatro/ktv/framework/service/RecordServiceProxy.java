package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

import com.zaltatro.common.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * The app's side of the record service. A take is recorded in segments: each start records one
 * segment file from a position of the song on, stop ends it. Merges join two segments on the
 * service's own thread. The device (microphone, audio engine) is NativeAudioEngine.
 */
public class RecordServiceProxy {

    private static final String TAG = "RecordServiceProxy";

    /** PCM bytes of one ms as the service records: 44.1 kHz, 2 channels of 16 bits. */
    public static final double BYTES_PER_MS = 176.4;

    public static final int STATE_IDLE = 0;

    public static final int STATE_RECORDING = 5;

    public static final int STATE_STOPPED = 6;

    private static final RecordServiceProxy INSTANCE = new RecordServiceProxy();

    private int state = STATE_IDLE;

    private long startPosition;

    private volatile boolean mergeCancelled;

    public static RecordServiceProxy getInstance() {
        return INSTANCE;
    }

    /** Records into the file, which starts at the song position fromMs. False when the device fails. */
    public synchronized boolean startRecord(String path, long fromMs) {
        try {
            new File(path).getParentFile().mkdirs();
            NativeAudioEngine.startCapture(path);
        } catch (IOException e) {
            Logger.error(TAG, "startRecord " + path + ": " + e);
            return false;
        }
        startPosition = fromMs;
        state = STATE_RECORDING;
        return true;
    }

    /** Ends the segment; returns the song position where it ended. */
    public synchronized long stopRecord() {
        if (state == STATE_RECORDING) {
            startPosition += NativeAudioEngine.stopCapture();
            state = STATE_STOPPED;
        }
        return startPosition;
    }

    /** Back to no take. */
    public synchronized void reset() {
        stopRecord();
        startPosition = 0;
        state = STATE_IDLE;
    }

    /** The song position being recorded (or where the last segment ended), in ms. */
    public synchronized long getRecordPosition() {
        return state == STATE_RECORDING ? startPosition + NativeAudioEngine.capturedMs() : startPosition;
    }

    public synchronized int getRecordState() {
        return state;
    }

    /**
     * Lays pathSecond over pathFirst into pathMaster at its place on the accompaniment: from
     * accompanyStartMs to accompanyEndMs, counted from pathFirst's start (before it when negative).
     */
    public void mergeMultiRecordFiles(final String pathFirst, final String pathSecond, final String pathMaster,
            final long accompanyStartMs, final long accompanyEndMs, final IMergeSegmentCallback callback) {
        mergeCancelled = false;
        new Thread("ktvMergeSegment") {
            @Override
            public void run() {
                final int[] last = {-1};
                try {
                    NativeAudioEngine.join(new String[]{pathFirst, pathSecond}, new long[]{0, accompanyStartMs},
                            new long[]{-1, accompanyEndMs < 0 ? -1 : accompanyEndMs - accompanyStartMs},
                            new String[]{pathMaster}, new NativeAudioEngine.Progress() {
                                @Override
                                public boolean onProgress(long positionMs, long totalMs) {
                                    int percent = totalMs == 0 ? 100 : (int) (positionMs * 100 / totalMs);
                                    if (percent != last[0]) {
                                        last[0] = percent;
                                        try {
                                            callback.onMergeSegmentUpdate(percent);
                                        } catch (RemoteException ignored) {
                                        }
                                    }
                                    return !mergeCancelled;
                                }
                            });
                    if (mergeCancelled) {
                        new File(pathMaster).delete();
                    } else {
                        callback.onMergeSegmentCompletion();
                    }
                } catch (IOException | RemoteException e) {
                    new File(pathMaster).delete();
                    Logger.error(TAG, "merge " + pathMaster + ": " + e);
                }
            }
        }.start();
    }

    public void cancelMerge() {
        mergeCancelled = true;
    }
}

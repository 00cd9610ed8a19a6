package com.zaltatro.ktv.framework.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.zaltatro.common.player.listener.ConvertListener;
import com.zaltatro.common.utils.Logger;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of the audio convert service: one convert at a time, on the service's thread.
 * The listeners hear the start (when they push the parameters and commit them), the completion
 * and errors; ConvertProgress tells how far it is.
 */
public class ConvertServiceUtil {

    private static final String TAG = "ConvertServiceUtil";

    /** Error of a convert whose files can't be read or written. */
    public static final int ERROR_IO = 2;

    private static final List<ConvertListener> listeners = new CopyOnWriteArrayList<ConvertListener>();

    private static final StringBuilder pending = new StringBuilder();

    private static volatile boolean stopped;

    public static void addConvertListener(ConvertListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeConvertListener(ConvertListener listener) {
        listeners.remove(listener);
    }

    /**
     * Converts the recording src into the mix mixPath (with the accompaniment param names, from the
     * part of the song the take starts at) and the voice voicePath. keepDryVoice (a chorus
     * initiator's take) keeps the voice without effects for others to sing along.
     */
    public static void convertFile(final String src, final String mixPath, final String voicePath,
            final boolean keepDryVoice, final Bundle param) {
        stopped = false;
        ConvertProgress.reset();
        new Thread("ktvConvert") {
            @Override
            public void run() {
                try {
                    for (ConvertListener listener : listeners) {
                        listener.onStartConvert();
                    }
                    Logger.debug(TAG, "convert " + src + " dryVoice:" + keepDryVoice + " part:" + param);
                    NativeAudioEngine.convert(src, param.getString("accompany"), param.getLong("recordStart"), mixPath,
                            voicePath, new NativeAudioEngine.Progress() {
                                @Override
                                public boolean onProgress(long positionMs, long totalMs) {
                                    ConvertProgress.update(positionMs, totalMs);
                                    return !stopped;
                                }
                            });
                    if (!stopped) {
                        for (ConvertListener listener : listeners) {
                            listener.onCompletion();
                        }
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "convert " + src + ": " + e);
                    for (ConvertListener listener : listeners) {
                        try {
                            listener.onError(ERROR_IO, 0);
                        } catch (RemoteException ignored) {
                        }
                    }
                } catch (RemoteException e) {
                    Logger.error(TAG, "convert listener: " + e);
                }
            }
        }.start();
    }

    public static void stopConvert() {
        stopped = true;
    }

    public static void setConvertRates(float speed, float tempo) {
        set("rates", speed + "/" + tempo);
    }

    public static void setMicVolume(int volume) {
        set("mic", volume);
    }

    public static void setSongVolume(int volume) {
        set("song", volume);
    }

    public static void setTimbre(int timbre) {
        set("timbre", timbre);
    }

    public static void setPitchShift(int pitch) {
        set("pitch", pitch);
    }

    public static void setEchoDelay(int delay) {
        set("echo", delay);
    }

    public static void setReverbDecay(int decay) {
        set("reverb", decay);
    }

    public static void setEffectParams(int[] params) {
        set("effect", Arrays.toString(params));
    }

    public static void setReverbAndVoiceChange(int reverbIndex, int voiceChangeIndex) {
        set("reverbIndex", reverbIndex + "/" + voiceChangeIndex);
    }

    /** The parameters set since the last commit take effect together. */
    public static synchronized void commitConvertParams() {
        Logger.debug(TAG, "convert params:" + pending);
        pending.setLength(0);
    }

    private static synchronized void set(String name, Object value) {
        pending.append(' ').append(name).append('=').append(value);
    }
}

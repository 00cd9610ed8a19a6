package com.zaltatro.ktv.android.playopus;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

import java.io.IOException;

/**
 * Streams one opus (by its hash, from the server) through a MediaPlayer, on the main thread. The
 * listener hears of prepare, progress (every 100 ms while playing), buffering, errors and the end.
 * A play end time makes the listener hear onPlayStop(true, false, -1) once that time is reached;
 * the audio plays on, so that two players stay in step while one of them is silent.
 */
public class NetPlayer {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_PLAYING = 5;
    public static final int STATUS_COMPLETED = 7;
    public static final int STATUS_ERROR = 8;

    /** Error code of a source that can't be opened. */
    public static final int ERROR_SOURCE = 1;

    private static final long TICK_MS = 100;

    public interface PlayListener {
        void onProgressChanged(long max, long progress);

        void onPrepared(boolean orignalMic, String opusHash);

        void onNextPrepared(int index);

        void onPlayCompleted();

        void onError(int what, int extra);

        void onBufferingEnd();

        void onBufferingStart();

        void onSongHashChanged(String opusHash);

        void onPlayStop(boolean isManualCompletePlay, boolean completePlay, int errorCode);
    }

    private final int id;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayListener listener;
    private String hash;
    private int status = STATUS_IDLE;
    private long playEndTime = -1;
    private long maxDuration;
    private int seekPosition;
    private float volume = 1f;
    private boolean silent;
    private boolean mute;
    private boolean keepPlaying;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (status != STATUS_PLAYING) {
                return;
            }
            long position = getPlayPosition();
            if (listener != null) {
                listener.onProgressChanged(getDuration(), position);
            }
            if (playEndTime >= 0 && position >= playEndTime) {
                playEndTime = -1;
                if (listener != null) {
                    listener.onPlayStop(true, false, -1);
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    /** id names the player in the log: 1 the left one, 2 the right one. */
    public NetPlayer(KtvBaseFragment fragment, int id) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.id = id;
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the opus and prepares it at msec; the listener hears onPrepared. audible false opens
     * it silent. The opus already open and prepared only moves to msec, and stays prepared.
     */
    public void setDataSource(final String opusHash, final int msec, boolean fromStart, boolean audible) {
        silent = !audible;
        if (isPrepared() && opusHash.equals(hash)) {
            pause();
            seekTo(msec);
            applyVolume();
            return;
        }
        release();
        hash = opusHash;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (player != mp) {
                    return;
                }
                status = STATUS_PREPARED;
                if (msec > 0) {
                    seekTo(msec);
                }
                applyVolume();
                if (listener != null) {
                    listener.onBufferingEnd();
                    listener.onPrepared(false, opusHash);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (player != mp) {
                    return;
                }
                status = STATUS_COMPLETED;
                if (listener != null) {
                    listener.onPlayCompleted();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (player == mp) {
                    fail(what, extra);
                }
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    listener.onBufferingStart();
                } else if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.onBufferingEnd();
                }
                return false;
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer p) {
                seekPosition = 0;
            }
        });
        try {
            mp.setDataSource(System.getProperty("ktv.server.url", "") + "/opus/file?hash=" + opusHash);
            status = STATUS_PREPARING;
            if (listener != null) {
                listener.onBufferingStart();
            }
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Logger.debug("NetPlayer", "player " + id + " can't open " + opusHash + ": " + e);
            fail(ERROR_SOURCE, 0);
        }
    }

    private void fail(int what, int extra) {
        status = STATUS_ERROR;
        if (listener != null) {
            listener.onError(what, extra);
        }
    }

    public void start() {
        if (status == STATUS_PREPARED || status == STATUS_PAUSED) {
            player.start();
            status = STATUS_PLAYING;
            handler.removeCallbacks(tick);
            handler.post(tick);
            if (listener != null) {
                listener.onSongHashChanged(hash);
            }
        }
    }

    /** Plays on from where it is. */
    public void play() {
        start();
    }

    public void pause() {
        if (status == STATUS_PLAYING) {
            player.pause();
            status = STATUS_PAUSED;
        }
    }

    /** Stops playing; start plays on from here. */
    public void stop() {
        pause();
    }

    public void stopPlayback() {
        pause();
    }

    /** Closes the source; the player can be opened again. */
    public void reset() {
        if (player != null) {
            player.reset();
        }
        status = STATUS_IDLE;
        playEndTime = -1;
    }

    public void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        status = STATUS_IDLE;
        maxDuration = 0;
        seekPosition = 0;
    }

    /** Drops a source that is still being prepared. */
    public void cancel() {
        if (status == STATUS_PREPARING) {
            release();
        }
    }

    /** Released with the page unless it is to keep playing. */
    public void onDestroy() {
        listener = null;
        if (!keepPlaying) {
            release();
        }
    }

    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
    }

    public boolean isPrepared() {
        return status == STATUS_PREPARED || status == STATUS_PLAYING || status == STATUS_PAUSED;
    }

    public boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    public int getPlayStatus() {
        return status;
    }

    public String getHash() {
        return hash;
    }

    public long getPlayPosition() {
        return isPrepared() ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (isPrepared()) {
            seekPosition = msec;
            player.seekTo(msec);
        }
    }

    /** The position a seek goes to while it runs; 0 otherwise. */
    public int getSeekPosition() {
        return seekPosition;
    }

    /** The length of the opened audio, in ms; 0 before it is prepared. */
    public long getSourceDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    /** The length played: the audio's, cut to the max duration when one is set. */
    public long getDuration() {
        long source = getSourceDuration();
        return maxDuration > 0 && maxDuration < source ? maxDuration : source;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    /** -1 for none. */
    public void setPlayEndTime(long playEndTime) {
        this.playEndTime = playEndTime;
    }

    public long getPlayEndTime() {
        return playEndTime;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    /** Plays on without sound. */
    public void setSilent() {
        silent = true;
        applyVolume();
    }

    /** Back to the volume set. */
    public void resetVolume() {
        silent = false;
        applyVolume();
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null && status != STATUS_IDLE && status != STATUS_PREPARING) {
            float v = silent || mute ? 0f : volume;
            player.setVolume(v, v);
        }
    }
}

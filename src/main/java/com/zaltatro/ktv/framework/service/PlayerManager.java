/*
 * Wraps one MediaPlayer in a state machine guarded by this object's monitor. The state field moves
 * through the STATE_ constants as play, pause, resume, stop and release are called and as the
 * player's callbacks arrive. Each play() releases the previous player and builds a new one whose
 * callbacks first check that they still belong to the current player, so late events from an old
 * player are dropped. Callbacks and stop() notify their listeners after leaving the lock, while a
 * setup failure in play() notifies while still holding it.
 */
package com.zaltatro.ktv.framework.service;

import android.media.MediaPlayer;
import android.os.RemoteException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one opus player (Android's MediaPlayer). play() opens an opus and starts it once it is
 * prepared; the listeners hear about each step. getPlayState() is 5 while it plays.
 */
public class PlayerManager {

    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PAUSED = 4;
    static final int STATE_PLAYING = 5;
    static final int STATE_STOPPED = 6;
    static final int STATE_COMPLETED = 7;
    static final int STATE_ERROR = 8;

    /**
     * Created lazily by the synchronized getInstance, so all callers share one player and one set
     * of listener lists.
     */
    private static PlayerManager instance;

    private final List<PreparedListener> preparedListeners = new CopyOnWriteArrayList<PreparedListener>();
    private final List<CompletionListener> completionListeners = new CopyOnWriteArrayList<CompletionListener>();
    private final List<ErrorListener> errorListeners = new CopyOnWriteArrayList<ErrorListener>();
    private final List<StopListener> stopListeners = new CopyOnWriteArrayList<StopListener>();
    private final List<PlayStopListener> playStopListeners = new CopyOnWriteArrayList<PlayStopListener>();

    private MediaPlayer player;
    /**
     * Read and written only under this object's monitor; the callbacks lock it too before touching
     * it.
     */
    private int state = STATE_IDLE;
    /**
     * Only stored here; getOwner hands it to KtvServiceUtil.getCurrentPlayerOwner.
     */
    private int owner;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Opens an opus and plays it as soon as it is prepared. opus is a URL or file path, or an opus
     * hash, which is fetched from the server (system property ktv.server.url).
     */
    public synchronized void play(String opus) {
        // Frees any previous player first; its callbacks then see player != mp and return without
        // effect.
        release();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                synchronized (PlayerManager.this) {
                    // Drops a prepare that arrives for a released player or after stop() has moved
                    // the state away from PREPARING, so a stopped opus does not start.
                    if (player != mp || state != STATE_PREPARING) {
                        return;
                    }
                    mp.start();
                    state = STATE_PLAYING;
                }
                // Listeners run outside the synchronized block, so the monitor is not held while
                // they run.
                for (PreparedListener l : preparedListeners) {
                    try {
                        l.onPrepared();
                    } catch (RemoteException ignored) {
                    }
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                synchronized (PlayerManager.this) {
                    if (player != mp) {
                        return;
                    }
                    state = STATE_COMPLETED;
                }
                for (CompletionListener l : completionListeners) {
                    try {
                        l.onCompletion();
                    } catch (RemoteException ignored) {
                    }
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                boolean started;
                synchronized (PlayerManager.this) {
                    if (player != mp) {
                        return true;
                    }
                    // Decides who hears the error: after playback began, play-stop listeners get
                    // what; before it, error listeners get what and extra.
                    started = state == STATE_PLAYING || state == STATE_PAUSED;
                    state = STATE_ERROR;
                }
                if (started) {
                    notifyPlayStop(what);
                } else {
                    notifyError(what, extra);
                }
                // Returning true tells MediaPlayer the error was handled, so it does not go on to
                // call the completion listener.
                return true;
            }
        });
        try {
            mp.setDataSource(toUri(opus));
            // Set before prepareAsync so the guard in onPrepared lets the start through.
            state = STATE_PREPARING;
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            state = STATE_ERROR;
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private static String toUri(String opus) {
        if (opus == null || opus.contains("://") || opus.startsWith("/")) {
            return opus;
        }
        return System.getProperty("ktv.server.url", "") + "/opus/file?hash=" + opus;
    }

    public synchronized void pause() {
        // Acts only while playing; in any other state the call does nothing.
        if (state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    public synchronized void resume() {
        if (state == STATE_PAUSED) {
            player.start();
            state = STATE_PLAYING;
        }
    }

    /** Stops the opus; the stop listeners hear of it when something was open. */
    public void stop() {
        synchronized (this) {
            // PREPARING, PLAYING, PAUSED and COMPLETED are the states that reach the stop and the
            // listeners.
            if (player == null || state == STATE_IDLE || state == STATE_STOPPED || state == STATE_ERROR) {
                return;
            }
            // An IllegalStateException from the player is swallowed, so the state still becomes
            // STOPPED and the listeners are still told.
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            state = STATE_STOPPED;
        }
        for (StopListener l : stopListeners) {
            try {
                l.onStop();
            } catch (RemoteException ignored) {
            }
        }
    }

    /** Frees the player, quietly. */
    public synchronized void release() {
        // Unlike stop(), no listener hears of a release.
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
    }

    public synchronized int getPlayState() {
        return state;
    }

    /** Where the opus plays, in ms; 0 when none is playing or paused. */
    public synchronized int getCurrentPosition() {
        // The state check keeps this from calling into a null or unprepared player.
        return state == STATE_PLAYING || state == STATE_PAUSED ? player.getCurrentPosition() : 0;
    }

    /** Who uses the player now (a page's own number). */
    public synchronized void setOwner(int owner) {
        this.owner = owner;
    }

    synchronized int getOwner() {
        return owner;
    }

    /** The id of the opus playing; 0 when it was opened by hash or URL alone. */
    public long getCurrentOpusId() {
        return 0;
    }

    /**
     * The lists are copy-on-write, so a listener added or removed during a notification does not
     * disturb the loop in progress; adding the same listener twice makes it hear each event twice.
     */
    public void addListener(PreparedListener l) {
        preparedListeners.add(l);
    }

    public void removeListener(PreparedListener l) {
        preparedListeners.remove(l);
    }

    public void addListener(CompletionListener l) {
        completionListeners.add(l);
    }

    public void addListener(ErrorListener l) {
        errorListeners.add(l);
    }

    public void addListener(StopListener l) {
        stopListeners.add(l);
    }

    public void addListener(PlayStopListener l) {
        playStopListeners.add(l);
    }

    private void notifyError(int what, int extra) {
        for (ErrorListener l : errorListeners) {
            // A RemoteException from one listener is ignored so the rest are still told.
            try {
                l.onError(what, extra);
            } catch (RemoteException ignored) {
            }
        }
    }

    private void notifyPlayStop(int errorCode) {
        for (PlayStopListener l : playStopListeners) {
            try {
                l.onPlayStop(errorCode);
            } catch (RemoteException ignored) {
            }
        }
    }
}

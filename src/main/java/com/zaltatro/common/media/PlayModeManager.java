package com.zaltatro.common.media;

import com.zaltatro.common.utils.Logger;

/**
 * The host's play mode switch: a player enters its mode while it plays and exits it after. The
 * host's other players are not part of this app, so the switches are written to the app's log.
 */
public class PlayModeManager {

    private static final PlayModeManager INSTANCE = new PlayModeManager();

    public static PlayModeManager getInstance() {
        return INSTANCE;
    }

    public void enter(int mode) {
        Logger.info("PlayMode", "enter " + mode);
    }

    public void exit(int mode) {
        Logger.info("PlayMode", "exit " + mode);
    }
}

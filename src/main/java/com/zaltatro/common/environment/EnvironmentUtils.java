package com.zaltatro.common.environment;

/**
 * The app's connection mode.
 */
public class EnvironmentUtils {

    /**
     * False in offline mode, where the app makes no network calls. This app has no offline mode.
     */
    public static boolean isOnline() {
        return true;
    }
}

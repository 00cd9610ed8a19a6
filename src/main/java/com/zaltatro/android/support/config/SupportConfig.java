package com.zaltatro.android.support.config;

/**
 * Support switches shared by the whole app.
 */
public class SupportConfig {

    /**
     * When true, classes print the hot-fix Hack class so that it is referenced from their dex.
     */
    public static boolean hackEnabled = false;
}

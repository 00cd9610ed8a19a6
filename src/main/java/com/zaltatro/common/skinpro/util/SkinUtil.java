package com.zaltatro.common.skinpro.util;

/**
 * Whether a custom skin is on. The app has its default skin only; the system property
 * "ktv.skin.enabled" set to true turns the custom skin look (tinted popups etc.) on.
 */
public class SkinUtil {

    public static boolean isSkinEnabled() {
        return Boolean.getBoolean("ktv.skin.enabled");
    }
}

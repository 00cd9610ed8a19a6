package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Turns a key into the URL or value it stands for. Every service and page of the app is on the one
 * server whose base URL is the system property {@link KtvUrls#SERVER_URL_PROPERTY}.
 */
public class ConfigKeyHelper {

    /** URL of a request path. */
    public static String getRequestUrl(ConfigKey key) {
        return join(key);
    }

    /** URL of an opus-service path. */
    public static String getOpusUrl(ConfigKey key) {
        return join(key);
    }

    /** URL of a path on the base service. */
    public static String getBaseUrl(ConfigKey key) {
        return join(key);
    }

    /** The configured value of a key: for the web-page keys, the page's URL. */
    public static String getValue(ConfigKey key) {
        return join(key);
    }

    private static String join(ConfigKey key) {
        return System.getProperty(KtvUrls.SERVER_URL_PROPERTY, "") + key.getPath();
    }
}

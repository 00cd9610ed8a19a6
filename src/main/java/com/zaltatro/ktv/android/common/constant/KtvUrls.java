package com.zaltatro.ktv.android.common.constant;

/**
 * Where the server is: its base URL is a setting, the system property {@value #SERVER_URL_PROPERTY}.
 */
public class KtvUrls {

    public static final String SERVER_URL_PROPERTY = "ktv.server.url";

    /** Base URL of the web pages, which the same server holds; read when this class is first used. */
    public static final String WEB_BASE_URL = System.getProperty(SERVER_URL_PROPERTY, "");
}

package com.zaltatro.common.config;

/**
 * A configuration key: names a server path (or a page) by the path that follows the server's base
 * URL.
 */
public class ConfigKey {

    private final String path;

    public ConfigKey(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

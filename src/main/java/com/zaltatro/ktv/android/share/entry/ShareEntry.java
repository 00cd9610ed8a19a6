package com.zaltatro.ktv.android.share.entry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a share tells the server about the opus: its params by name.
 */
public class ShareEntry {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public ShareEntry put(String name, Object value) {
        params.put(name, value == null ? "" : String.valueOf(value));
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }
}

package com.zaltatro.ktv.android.app.base;

import java.util.Map;

/**
 * An entry that a ktv://scheme?type=&lt;id&gt; link runs.
 */
public abstract class SchemeEntry {

    private final String id;

    public SchemeEntry(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads the link's params, then enters.
     */
    public void start(Map<String, String> params) {
        parseParams(params);
        enter();
    }

    protected abstract void parseParams(Map<String, String> map);

    protected abstract void enter();
}

package com.zaltatro.ktv.android.app.base;

import java.util.Map;

/**
 * An entry that a ktv://kanchang?id=&lt;id&gt; link runs.
 */
public abstract class KanchangEntry {

    private final int id;

    public KanchangEntry(int id) {
        this.id = id;
    }

    public int getId() {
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

package com.zaltatro.common.statistics.cscc.entity;

import java.util.Map;

/**
 * One statistics entry: its type id, an optional tag, its fields and whether it is real time.
 */
public class CsccEntity {

    private final int type;
    private final String tag;
    private final Map<String, Object> data;
    private final boolean realTime;

    public CsccEntity(int type, String tag, Map<String, Object> data, boolean realTime) {
        this.type = type;
        this.tag = tag;
        this.data = data;
        this.realTime = realTime;
    }

    @Override
    public String toString() {
        return "type=" + type + (tag == null ? "" : " tag=" + tag) + " realTime=" + realTime + " " + data;
    }
}

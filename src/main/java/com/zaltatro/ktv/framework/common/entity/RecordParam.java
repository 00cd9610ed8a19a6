package com.zaltatro.ktv.framework.common.entity;

/**
 * Settings of a recording that the convert service is given along with the file: the part of the
 * song that was recorded, in ms of the song, and the accompaniment to mix in (null for none).
 */
public class RecordParam {

    private long recordStart;

    private long recordEnd;

    private String accompanyPath;

    public RecordParam(long recordStart, long recordEnd, String accompanyPath) {
        this.recordStart = recordStart;
        this.recordEnd = recordEnd;
        this.accompanyPath = accompanyPath;
    }

    public long getRecordStart() {
        return recordStart;
    }

    public long getRecordEnd() {
        return recordEnd;
    }

    public String getAccompanyPath() {
        return accompanyPath;
    }
}

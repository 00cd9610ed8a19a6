package com.zaltatro.ktv.framework.common.entity;

/**
 * Settings of a recording that the convert service is given along with the file: the part of the
 * song that was recorded, in ms of the song.
 */
public class RecordParam {

    private long recordStart;

    private long recordEnd;

    public RecordParam(long recordStart, long recordEnd) {
        this.recordStart = recordStart;
        this.recordEnd = recordEnd;
    }

    public long getRecordStart() {
        return recordStart;
    }

    public long getRecordEnd() {
        return recordEnd;
    }
}

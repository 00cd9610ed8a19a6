/*
 * Enters the recording room for the song in "songid", optionally as a chorus of an existing opus.
 * parseParams reads the song id and the "isChorus" flag, and reads "opusId" only when that flag is
 * 1. enter passes all three to RecordRoomFilter, with zero and nulls for the channel arguments.
 */
package com.zaltatro.ktv.android.app.scheme;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.record.activity.RecordRoomFilter;

import java.util.Map;

public class RecordRoomEntry extends com.zaltatro.ktv.android.app.base.SchemeEntry {
    private int songId;
    private int opusId;
    private int isChorus;

    public RecordRoomEntry() {
        super("1");
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        songId = 0;
        opusId = 0;
        isChorus = 0;
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            songId = Integer.valueOf(map.get("songid"));
            // A missing flag means 0. A non-numeric flag or opusId throws, and the catch resets
            // all three fields, dropping a valid song id too.
            isChorus = map.get("isChorus") == null ? 0 : Integer.valueOf(map.get("isChorus"));
            if (isChorus == 1) {
                opusId = Integer.valueOf(map.get("opusId"));
            }
        } catch (Exception e) {
            songId = 0;
            opusId = 0;
            isChorus = 0;
        }
    }

    @Override
    protected void enter() {
        if (songId != 0) {
            new RecordRoomFilter(KGCommonApplication.getContext()).enterRecordRoom(songId, opusId, isChorus, 0, null, null);
        }
    }
}

/*
 * Enters the recording room for a song id from "kanchangparams" and passes optional channel
 * details along. parseParams reads the song id, then separately the channel id, text and ads
 * context. enter hands these to RecordRoomFilter with 0 for the other two numeric arguments.
 */
package com.zaltatro.ktv.android.app.kanchang;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.record.activity.RecordRoomFilter;

import java.util.Map;

public class RecordSongEntry extends com.zaltatro.ktv.android.app.base.KanchangEntry {
    private String channelText;
    private String shareAdsContext;
    private int songId;
    private int channelId;

    public RecordSongEntry() {
        super(2008);
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        songId = 0;
        channelId = 0;
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            songId = Integer.valueOf(map.get("kanchangparams"));
        } catch (Exception e) {
            songId = 0;
        }
        // This is a separate try block so that a missing channelId does not reset songId. Because
        // Integer.valueOf throws first, channelText and shareAdsContext are then not read and keep
        // their earlier values (null on a new instance).
        try {
            channelId = Integer.valueOf(map.get("channelId"));
            channelText = map.get("channelText");
            shareAdsContext = map.get("shareAdsContext");
        } catch (Exception e) {}
    }

    @Override
    protected void enter() {
        if (songId != 0) {
            new RecordRoomFilter(KGCommonApplication.getContext()).enterRecordRoom(songId, 0, 0, channelId, channelText, shareAdsContext);
        }
    }
}

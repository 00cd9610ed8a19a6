/*
 * Opens a song's detail screen after fetching the song by id from the server. parseParams reads
 * the id from "kanchangparams", and enter sends a SongSpecifyProtocol request. The callback then
 * either starts SongDetailFragment with the returned song or shows the failure message as a toast.
 * The screen opens only when the response arrives, not during enter itself.
 */
package com.zaltatro.ktv.android.app.kanchang;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;

import java.util.Map;

public class SongDetailEntry extends com.zaltatro.ktv.android.app.base.KanchangEntry {
    private int songId;

    public SongDetailEntry() {
        super(2012);
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        songId = 0;
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            songId = Integer.parseInt(map.get("kanchangparams"));
        } catch (Exception e) {
            songId = 0;
        }
    }

    @Override
    protected void enter() {
        // Ids of 0 or below send no request. This includes the fallback 0 for a missing or bad
        // parameter.
        if (songId > 0) {
            // The context is captured as final so the anonymous callback can use it for the
            // failure toast.
            final Context context = KGCommonApplication.getContext();
            new com.zaltatro.ktv.android.protocol.song.SongSpecifyProtocol(context).request(songId, new com.zaltatro.ktv.android.protocol.song.SongSpecifyProtocol.Callback() {
                {
                    if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(RespSongSpecify specify) {
                    // A successful response that carries no song opens nothing and shows no
                    // message.
                    if (specify.getSong() != null) {
                        com.zaltatro.common.base.FragmentRouter.startFragment(SongDetailFragment.class,
                                SongDetailFragment.createArguments(specify.getSong(), "2"));
                    }
                }

                public void onFail(int code, String message, com.zaltatro.ktv.android.protocol.common.ProtocolError errorKind) {
                    ToastUtil.show(context, message);
                }
            });
        }
    }
}

/*
 * Opens the opus player for an opus id taken from "kanchangparams". parseParams parses the id as a
 * long, and enter passes it to the player fragment under "PLAY_OPUS_ID_KEY".
 */
package com.zaltatro.ktv.android.app.kanchang;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.playopus.PlayOpusFragment;

import java.util.Map;

public class OpusPlayEntry extends com.zaltatro.ktv.android.app.base.KanchangEntry {
    private long opusId;

    public OpusPlayEntry() {
        super(2001);
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        opusId = 0L;
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            opusId = Long.parseLong(map.get("kanchangparams"));
        } catch (Exception e) {
            opusId = 0L;
        }
    }

    @Override
    protected void enter() {
        // Zero or negative ids open nothing, and so do missing or unparsable ones, since those end
        // as 0.
        if (opusId > 0L) {
            Bundle bundle = new Bundle();
            bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
            com.zaltatro.common.base.FragmentRouter.startFragment(PlayOpusFragment.class, bundle);
        }
    }
}

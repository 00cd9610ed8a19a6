/*
 * Opens a player's zone home page for the "playerid" parameter. parseParams stores the parsed id.
 * enter starts ZoneHomeFragment with the id under "zone_player_id" and with "flag_new_instance"
 * set to true.
 */
package com.zaltatro.ktv.android.app.scheme;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;

import java.util.Map;

public class ZoneHomeEntry extends com.zaltatro.ktv.android.app.base.SchemeEntry {
    private int playerId;

    public ZoneHomeEntry() {
        super("2");
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        playerId = 0;
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            playerId = Integer.valueOf(map.get("playerid"));
        } catch (Exception e) {
            playerId = 0;
        }
    }

    @Override
    protected void enter() {
        // Ids of 0 or below open nothing. This includes the 0 stored for a missing or bad
        // parameter.
        if (playerId > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("zone_player_id", playerId);
            bundle.putBoolean("flag_new_instance", true);
            com.zaltatro.common.base.FragmentRouter.startFragment(ZoneHomeFragment.class, bundle);
        }
    }
}

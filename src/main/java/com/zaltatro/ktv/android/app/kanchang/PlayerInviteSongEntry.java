/*
 * Starts an invite-song flow through InviteSongHelper for a player id from "kanchangparams".
 * parseParams sets the id only when the value is non-empty, and enter skips the call unless the id
 * is positive.
 */
package com.zaltatro.ktv.android.app.kanchang;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import java.util.Map;

public class PlayerInviteSongEntry extends com.zaltatro.ktv.android.app.base.KanchangEntry {
    private int playerId;

    public PlayerInviteSongEntry() {
        super(2013);
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        playerId = 0;
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        // A null map or an empty value leaves playerId at its constructor value of 0. Only a
        // non-numeric value reaches the catch.
        if (map != null) {
            try {
                String value = map.get("kanchangparams");
                if (!TextUtils.isEmpty(value)) {
                    playerId = Integer.valueOf(value);
                }
            } catch (Exception e) {
                playerId = 0;
            }
        }
    }

    @Override
    protected void enter() {
        if (playerId > 0) {
            com.zaltatro.ktv.android.invitesong.util.InviteSongHelper.startInviteSong(playerId, "");
        }
    }
}

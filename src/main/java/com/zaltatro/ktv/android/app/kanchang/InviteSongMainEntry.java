/*
 * Opens the invite-song main screen with no arguments; no parameters are read, so every call to
 * enter starts the same fragment.
 */
package com.zaltatro.ktv.android.app.kanchang;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.invitesong.InviteSongMainFragment;

import java.util.Map;

public class InviteSongMainEntry extends com.zaltatro.ktv.android.app.base.KanchangEntry {
    public InviteSongMainEntry() {
        super(2010);
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void parseParams(Map<String, String> map) {}

    @Override
    protected void enter() {
        // The arguments are null because nothing from the incoming parameters is forwarded to this
        // screen.
        com.zaltatro.common.base.FragmentRouter.startFragment(InviteSongMainFragment.class, null);
    }
}

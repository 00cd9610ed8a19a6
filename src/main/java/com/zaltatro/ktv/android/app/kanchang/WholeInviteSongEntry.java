/*
 * Opens the whole invite-song screen with no arguments; it reads no parameters, so enter always
 * starts the same fragment.
 */
package com.zaltatro.ktv.android.app.kanchang;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.findfriend.WholeInviteSongFragment;

import java.util.Map;

public class WholeInviteSongEntry extends com.zaltatro.ktv.android.app.base.KanchangEntry {
    public WholeInviteSongEntry() {
        super(2011);
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void parseParams(Map<String, String> map) {}

    @Override
    protected void enter() {
        // The arguments are null because this screen receives nothing from the incoming
        // parameters.
        com.zaltatro.common.base.FragmentRouter.startFragment(WholeInviteSongFragment.class, null);
    }
}

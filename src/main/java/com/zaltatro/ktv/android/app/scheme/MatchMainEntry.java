/*
 * Opens the match main screen with no arguments; parameters are ignored, so enter starts the same
 * fragment every time.
 */
package com.zaltatro.ktv.android.app.scheme;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.match.activity.MatchMainFragment;

import java.util.Map;

public class MatchMainEntry extends com.zaltatro.ktv.android.app.base.SchemeEntry {
    public MatchMainEntry() {
        super("8");
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void parseParams(Map<String, String> map) {}

    @Override
    protected void enter() {
        // The arguments are null because nothing from the parameters is forwarded.
        com.zaltatro.common.base.FragmentRouter.startFragment(MatchMainFragment.class, null);
    }
}

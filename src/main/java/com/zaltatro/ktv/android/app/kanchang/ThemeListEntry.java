/*
 * Opens the theme list screen with no arguments; parseParams ignores the incoming parameters, so
 * enter always starts the same fragment.
 */
package com.zaltatro.ktv.android.app.kanchang;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.song.activity.ThemeListFragment;

import java.util.Map;

public class ThemeListEntry extends com.zaltatro.ktv.android.app.base.KanchangEntry {
    public ThemeListEntry() {
        super(2004);
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void parseParams(Map<String, String> map) {}

    @Override
    protected void enter() {
        // The arguments are null because nothing from the parameters is forwarded.
        com.zaltatro.common.base.FragmentRouter.startFragment(ThemeListFragment.class, null);
    }
}

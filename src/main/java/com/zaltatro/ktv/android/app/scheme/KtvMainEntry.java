/*
 * Opens the song main screen as a main fragment with no arguments, writing a debug log line first;
 * incoming parameters are ignored.
 */
package com.zaltatro.ktv.android.app.scheme;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;

import java.util.Map;

public class KtvMainEntry extends com.zaltatro.ktv.android.app.base.SchemeEntry {
    public KtvMainEntry() {
        super("10");
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void parseParams(Map<String, String> map) {}

    @Override
    protected void enter() {
        Logger.debug("KtvMainEnterLogic", "enter ktv main");
        // No bundle is passed, so unlike the song main entry with fixed tab 0, no tab index is set
        // here.
        com.zaltatro.common.base.FragmentRouter.startMainFragment(SongMainFragment.class, null);
    }
}

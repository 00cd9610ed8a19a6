/*
 * Opens the song main screen as a main fragment with its first tab selected. No parameters are
 * read, so every call starts the same screen with SELECT_TAB_INDEX 0.
 */
package com.zaltatro.ktv.android.app.kanchang;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;

import java.util.Map;

public class SongMainEntry extends com.zaltatro.ktv.android.app.base.KanchangEntry {
    public SongMainEntry() {
        super(2003);
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void parseParams(Map<String, String> map) {}

    @Override
    protected void enter() {
        Bundle bundle = new Bundle();
        // Tab 0 is fixed here, whereas the chorus entries take the tab index from their
        // parameters.
        bundle.putInt(KtvIntent.SELECT_TAB_INDEX, 0);
        com.zaltatro.common.base.FragmentRouter.startMainFragment(SongMainFragment.class, bundle);
    }
}

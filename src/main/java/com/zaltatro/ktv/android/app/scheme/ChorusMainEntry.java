/*
 * Opens the chorus main screen as a main fragment on the tab given by "chorusTabIndex".
 * parseParams stores the parsed index, and enter always puts it in the bundle under
 * SELECT_TAB_INDEX.
 */
package com.zaltatro.ktv.android.app.scheme;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;

import java.util.Map;

public class ChorusMainEntry extends com.zaltatro.ktv.android.app.base.SchemeEntry {
    private int tabIndex;

    public ChorusMainEntry() {
        super("7");
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        tabIndex = 0;
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            tabIndex = Integer.valueOf(map.get("chorusTabIndex"));
        } catch (Exception e) {
            tabIndex = 0;
        }
    }

    @Override
    protected void enter() {
        Bundle bundle = new Bundle();
        // The index is passed as parsed, with no range check. A missing or bad value becomes 0, so
        // the first tab is requested.
        bundle.putInt(KtvIntent.SELECT_TAB_INDEX, tabIndex);
        com.zaltatro.common.base.FragmentRouter.startMainFragment(ChorusMainFragment.class, bundle);
    }
}

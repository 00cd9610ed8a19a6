/*
 * Opens the chorus main screen as a main fragment and picks its starting tab from the
 * "kanchangparams" value. parseParams stores the parsed int and enter maps it to a tab index.
 * enter depends on parseParams having run first, since tabParam otherwise keeps its default of 0.
 */
package com.zaltatro.ktv.android.app.kanchang;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;

import java.util.Map;

public class ChorusTabEntry extends com.zaltatro.ktv.android.app.base.KanchangEntry {
    private int tabParam;

    public ChorusTabEntry() {
        super(2015);
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            // A null map, a missing key or a non-numeric value throws here, and the catch resets
            // tabParam to 0.
            tabParam = Integer.valueOf(map.get("kanchangparams"));
        } catch (Exception e) {
            tabParam = 0;
        }
    }

    @Override
    protected void enter() {
        Bundle bundle = new Bundle();
        // Only 201501 and 201502 choose a tab (0 and 1). Any other value, including 0, leaves
        // SELECT_TAB_INDEX unset in the bundle.
        if (tabParam == 201501) {
            bundle.putInt(KtvIntent.SELECT_TAB_INDEX, 0);
        } else if (tabParam == 201502) {
            bundle.putInt(KtvIntent.SELECT_TAB_INDEX, 1);
        }
        com.zaltatro.common.base.FragmentRouter.startMainFragment(ChorusMainFragment.class, bundle);
    }
}

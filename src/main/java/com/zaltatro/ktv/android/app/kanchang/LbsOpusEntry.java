/*
 * Opens the location-based opus list in one of three modes picked by an int code. parseParams
 * reads the code from "kanchangparams" and falls back to "kanchangziid" when the first value is 0.
 * enter maps 20061, 20062 and 20063 to the fragment argument values 1, 0 and 2.
 */
package com.zaltatro.ktv.android.app.kanchang;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.recommend.fragment.LBSOpusFragment;

import java.util.Map;

public class LbsOpusEntry extends com.zaltatro.ktv.android.app.base.KanchangEntry {
    private int lbsType;

    public LbsOpusEntry() {
        super(2006);
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            lbsType = Integer.valueOf(map.get("kanchangparams"));
            // Only a parsed 0 triggers the fallback. A missing "kanchangparams" throws first and
            // ends at 0 without ever trying "kanchangziid".
            if (lbsType == 0) {
                lbsType = Integer.valueOf(map.get("kanchangziid"));
            }
        } catch (Exception e) {
            lbsType = 0;
        }
    }

    @Override
    protected void enter() {
        Bundle bundle;
        if (lbsType == 20061) {
            bundle = LBSOpusFragment.createArguments(1);
        } else if (lbsType == 20062) {
            bundle = LBSOpusFragment.createArguments(0);
        } else {
            // Any other code, including the 0 left by a failed parse, returns without opening a
            // screen.
            if (lbsType != 20063) {
                return;
            }
            bundle = LBSOpusFragment.createArguments(2);
        }
        com.zaltatro.common.base.FragmentRouter.startFragment(LBSOpusFragment.class, bundle);
    }
}

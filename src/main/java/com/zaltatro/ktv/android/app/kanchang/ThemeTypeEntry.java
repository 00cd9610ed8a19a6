/*
 * Opens the song list for a theme type from "kanchangparams". Unlike the other entries, this one
 * starts the fragment from parseParams itself, right after a successful parse. enter does nothing.
 */
package com.zaltatro.ktv.android.app.kanchang;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;

import java.util.Map;

public class ThemeTypeEntry extends com.zaltatro.ktv.android.app.base.KanchangEntry {
    private int themeType;

    public ThemeTypeEntry() {
        super(2005);
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        themeType = 0;
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            themeType = Integer.valueOf(map.get("kanchangparams"));
        } catch (Exception e) {
            themeType = 0;
            // Returning here keeps a missing or non-numeric parameter from reaching openThemeSong.
            return;
        }
        openThemeSong();
    }

    private void openThemeSong() {
        // A parsed value of 0 or below opens nothing.
        if (themeType > 0) {
            com.zaltatro.common.base.FragmentRouter.startFragment(ThemeSongFragment.class, ThemeSongFragment.buildArgumentsForType(themeType));
        }
    }

    @Override
    protected void enter() {}
}

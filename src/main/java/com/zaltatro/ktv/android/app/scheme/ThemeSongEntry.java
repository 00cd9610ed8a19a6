/*
 * Opens the theme song list for the "themetype" parameter, either with full theme details or with
 * the type alone. parseParams reads the type and three text fields: name, description and image.
 * enter builds a ThemeInfo only when all three text fields are non-empty. Otherwise it falls back
 * to arguments built from the type.
 */
package com.zaltatro.ktv.android.app.scheme;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;

import java.util.Map;

public class ThemeSongEntry extends com.zaltatro.ktv.android.app.base.SchemeEntry {
    private int themeType;
    private String themeName;
    private String description;
    private String imgUrl;

    public ThemeSongEntry() {
        super("3");
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        themeType = 0;
        themeName = null;
        description = null;
        imgUrl = null;
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            themeType = Integer.valueOf(map.get("themetype"));
            themeName = map.get("themename");
            description = map.get("description");
            imgUrl = map.get("");
        } catch (Exception e) {
            // A bad or missing type clears every field, so the later text checks also fail.
            themeType = 0;
            themeName = null;
            description = null;
            imgUrl = null;
        }
    }

    @Override
    protected void enter() {
        // Types of 0 or below open nothing, whatever text fields arrived.
        if (themeType > 0) {
            if (!TextUtils.isEmpty(themeName) && !TextUtils.isEmpty(description) && !TextUtils.isEmpty(imgUrl)) {
                ThemeInfo info = new ThemeInfo();
                info.setThemeType(themeType);
                info.setThemeName(themeName);
                info.setDescription(description);
                info.setImgUrl(imgUrl);
                com.zaltatro.common.base.FragmentRouter.startFragment(ThemeSongFragment.class, ThemeSongFragment.buildArguments(info));
            } else {
                // This branch runs when any of the name, description or image is empty, for
                // example a type with a name but no description.
                com.zaltatro.common.base.FragmentRouter.startFragment(ThemeSongFragment.class, ThemeSongFragment.buildArgumentsForType(themeType));
            }
        }
    }
}

/*
 * Holds a list of ThemeInfo behind a getter only; a fresh instance returns null, since the class
 * never assigns the field.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class ThemeList {

	private List<ThemeInfo> themeList;

	public ThemeList() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public List<ThemeInfo> getThemeList() {
		return themeList;
	}
}

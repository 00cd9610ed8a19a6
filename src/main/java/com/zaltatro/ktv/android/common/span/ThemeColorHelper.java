/*
 * Darkens the current theme skin colour into an opaque colour by scaling each RGB channel by one
 * factor.
 */
package com.zaltatro.ktv.android.common.span;

import android.graphics.Color;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;

public class ThemeColorHelper {
	/**
	 * 获得更暗色值
	 */
	public static int getDarkenedSkinColor(){
		//皮肤色
        int skinColor = SkinResourceManager.getInstance().getColor(SkinColorType.THEME);
        int red = Color.red(skinColor);
        int green = Color.green(skinColor);
        int blue = Color.blue(skinColor);
        float alpha = 0.64f;
        float alpha3 = 0.7f;
        // alpha4 is 1 - 0.36 * 0.3 = 0.892, so each channel becomes c * 0.7 * 0.36 / 0.892, about
        // c * 0.2825. For example, a channel of 200 becomes 56, and the skin colour's alpha is
        // dropped.
        float alpha4 = 1 - (1 - alpha) * (1 - alpha3);
        red = (int) ((red * alpha3 * (1 - alpha) + 0 * alpha) / alpha4);
        green = (int) ((green * alpha3 * (1 - alpha) + 0 * alpha) / alpha4);
        blue = (int) ((blue * alpha3 * (1 - alpha) + 0 * alpha) / alpha4);
        return Color.rgb(red, green, blue);
	}
}

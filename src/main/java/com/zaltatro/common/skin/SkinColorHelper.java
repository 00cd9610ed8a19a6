/*
 * Builds a new SRC_ATOP filter in the skin's THEME colour on each call, through
 * SkinResourceManager, which reads that colour from the app's resources.
 */
package com.zaltatro.common.skin;

import android.graphics.ColorFilter;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;

public class SkinColorHelper {

    /** Tints an icon in the skin's theme colour. */
    public static ColorFilter getColorFilter() {
        SkinResourceManager manager = SkinResourceManager.getInstance();
        return manager.getColorFilter(manager.getColor(SkinColorType.THEME));
    }
}

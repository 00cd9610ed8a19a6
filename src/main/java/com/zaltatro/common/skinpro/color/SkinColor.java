package com.zaltatro.common.skinpro.color;

import com.zaltatro.ktv.R;

/**
 * Skin colours that are read through their resource id (SkinResourceManager.getSkinColorId).
 */
public enum SkinColor {
    themeColor(R.color.skin_theme);

    public final int colorId;

    SkinColor(int colorId) {
        this.colorId = colorId;
    }
}

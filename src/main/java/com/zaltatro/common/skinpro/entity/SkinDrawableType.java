package com.zaltatro.common.skinpro.entity;

import com.zaltatro.ktv.R;

/**
 * The images a skin gives, each with its drawable resource in the default skin.
 */
public enum SkinDrawableType {
    BACKGROUND(R.drawable.skin_background);

    public final int drawableId;

    SkinDrawableType(int drawableId) {
        this.drawableId = drawableId;
    }
}

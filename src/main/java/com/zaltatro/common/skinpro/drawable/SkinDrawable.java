package com.zaltatro.common.skinpro.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * A drawable taken from the current skin.
 */
public class SkinDrawable extends DrawableWrapper {

    public SkinDrawable(Drawable drawable) {
        super(drawable);
    }
}

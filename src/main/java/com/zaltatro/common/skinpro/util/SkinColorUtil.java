package com.zaltatro.common.skinpro.util;

import android.content.Context;
import android.graphics.Color;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;

public class SkinColorUtil {

    /**
     * The color with its alpha replaced: alpha 0 is transparent, 1 opaque (values outside are
     * clamped).
     */
    public static int applyAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The skin's colour for outlines. */
    public static int getStrokeColor(Context context) {
        return SkinResourceManager.getInstance().getColor(SkinColorType.BORDER);
    }
}

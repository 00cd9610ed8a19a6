/*
 * Tints the ImageView's image with the colour that the shared SkinResourceManager gives for a
 * chosen skin colour type. setSkinColorType stores the type and applies it at once, and updateSkin
 * can be called again later to apply the current skin's colour.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;

/**
 * An icon on a transparent ground, tinted in the skin colour of its type.
 */
public class SkinBasicTransIconBtn extends ImageView implements SkinUpdatable {

    /**
     * Null until setSkinColorType is called; while it is null, updateSkin leaves any existing
     * colour filter unchanged.
     */
    private SkinColorType skinColorType;

    public SkinBasicTransIconBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinBasicTransIconBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSkinColorType(SkinColorType type) {
        skinColorType = type;
        updateSkin();
    }

    @Override
    public void updateSkin() {
        if (skinColorType != null) {
            SkinResourceManager manager = SkinResourceManager.getInstance();
            setColorFilter(manager.getColorFilter(manager.getColor(skinColorType)));
        }
    }
}

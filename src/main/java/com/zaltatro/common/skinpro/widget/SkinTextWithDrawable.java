/*
 * A TextView whose text colour and compound drawables follow the colour that the shared
 * SkinResourceManager gives for a chosen skin colour type. Setting the type applies it at once.
 * setCompoundDrawables applies it again, so drawables replaced later are tinted too.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;

/**
 * A text with compound drawables, both in the skin colour of its type (once a type is set; the
 * drawables set later take it too).
 */
public class SkinTextWithDrawable extends TextView implements SkinUpdatable {

    private SkinColorType skinColorType;

    public SkinTextWithDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTextWithDrawable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSkinColorType(SkinColorType type) {
        skinColorType = type;
        updateSkin();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // Without a type, updateSkin returns at once, so drawables set before setSkinColorType
        // stay untinted until the type is set.
        updateSkin();
    }

    @Override
    public void updateSkin() {
        if (skinColorType == null) {
            return;
        }
        SkinResourceManager manager = SkinResourceManager.getInstance();
        int color = manager.getColor(skinColorType);
        setTextColor(color);
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                // mutate gives this drawable its own state, so the filter does not tint other
                // views that share the same drawable resource.
                drawable.mutate().setColorFilter(manager.getColorFilter(color));
            }
        }
    }
}

/*
 * Gives a TextView a square-cornered background rebuilt from the skin's current primary colour
 * each time updateSkin is called. The pressed state is a filled rectangle in that colour. Every
 * other state is a transparent rectangle with a 2-pixel border in the same colour. The
 * constructors set no background, so the skin styling appears only after updateSkin runs.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;

public class SkinTextViewNoCorner extends TextView implements SkinUpdatable {
    public SkinTextViewNoCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTextViewNoCorner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void updateSkin() {
        applySkinBackground();
    }

    private void applySkinBackground() {
        int color = SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY);

        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable gradientDrawablePressed = new GradientDrawable();
        gradientDrawablePressed.setShape(GradientDrawable.RECTANGLE);
        gradientDrawablePressed.setColor(color);
        gradientDrawablePressed.setStroke(2, color);
        // The pressed state is added before the empty catch-all state because StateListDrawable
        // uses the first state that matches. In the reverse order, the pressed fill would never
        // show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawablePressed);

        GradientDrawable gradientDrawableNormal = new GradientDrawable();
        gradientDrawableNormal.setShape(GradientDrawable.RECTANGLE);
        // A colour of 0 is fully transparent, so only the stroke is visible in the normal state.
        gradientDrawableNormal.setColor(0);
        gradientDrawableNormal.setStroke(2, color);
        stateListDrawable.addState(new int[]{}, gradientDrawableNormal);

        setBackgroundDrawable(stateListDrawable);


    }
}

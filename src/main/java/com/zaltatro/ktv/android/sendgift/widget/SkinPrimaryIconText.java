/*
 * A TextView whose compound icons are tinted with the skin's primary color each time updateSkin
 * runs, and whose alpha is held at fully opaque on every state change. updateSkin first snapshots
 * the current drawables and builds a color filter from the skin manager, then applies that filter
 * to each non-null icon. Nothing is tinted until updateSkin is called, and icons set afterwards
 * stay untinted until the next call.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class SkinPrimaryIconText extends TextView implements SkinWidget {

    /**
     * Snapshot taken in loadSkinColorFilter; icons set later are not tinted until updateSkin runs
     * again.
     */
    private Drawable[] drawables;
    private ColorFilter colorFilter;

    public SkinPrimaryIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinPrimaryIconText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void loadSkinColorFilter() {
        drawables = getCompoundDrawables();
        int skinColor = SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY);
        colorFilter = SkinResourceManager.getInstance().getColorFilter(skinColor);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Resets alpha to opaque on every drawable state change, so pressed or disabled states do
        // not dim the view.
        setAlpha(1);
    }

    private void applyColorFilter() {
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    // Mutating first keeps the tint from spreading to other views that share the
                    // same drawable state.
                    drawable.mutate();
                    drawable.setColorFilter(colorFilter);
                }
            }
        }
    }

    public void updateSkin() {
        // The snapshot and the filter must be loaded before they are applied, so the two calls
        // stay in this order.
        loadSkinColorFilter();
        applyColorFilter();
    }
}

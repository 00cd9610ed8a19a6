/*
 * Tints each compound drawable that is present with a colour filter built from the skin's
 * secondary colour. This happens on construction and each time updateSkin is called again.
 */
package com.zaltatro.ktv.android.message.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

/**
 * TextView whose compound drawables are tinted with the skin's secondary colour.
 */
public class SkinSecondaryIconText extends TextView implements SkinWidget {

	public SkinSecondaryIconText(Context context) {
		// Delegates to the two-argument constructor, which already applies the skin.
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public SkinSecondaryIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateSkin();
	}

	public SkinSecondaryIconText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		updateSkin();
	}

	@Override
	public void updateSkin() {
		SkinResourceManager skin = SkinResourceManager.getInstance();
		ColorFilter filter = skin.getColorFilter(skin.getColor(SkinColorType.SECONDARY));
		// Only the drawables set when updateSkin runs are tinted; drawables set later stay
		// untinted until it runs again.
		for (Drawable drawable : getCompoundDrawables()) {
			if (drawable != null) {
				// mutate gives this view its own drawable state, so the filter doesn't tint the
				// same drawable shown in other views.
				drawable.mutate().setColorFilter(filter);
			}
		}
	}
}

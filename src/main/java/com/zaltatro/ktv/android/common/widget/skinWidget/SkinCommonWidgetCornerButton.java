/*
 * Draws a centred, white-text button on a rounded rectangle in the skin's theme colour. The
 * constructor and setButtonState both rebuild the background through updateSkin, so a state change
 * shows at once.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

/**
 * Round-cornered button filled with the skin's theme colour. setButtonState(false) only dims it:
 * taps still reach its click listener, which decides whether to act.
 */
public class SkinCommonWidgetCornerButton extends Button implements SkinWidget {

	private boolean buttonState = true;

	public SkinCommonWidgetCornerButton(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public SkinCommonWidgetCornerButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public SkinCommonWidgetCornerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
		setTextColor(0xFFFFFFFF);
		// Called from the constructor so the button has its themed background from the start.
		updateSkin();
	}

	/** true shows the button as usable, false dims it. */
	public void setButtonState(boolean enabled) {
		buttonState = enabled;
		updateSkin();
	}

	@Override
	public void updateSkin() {
		GradientDrawable background = new GradientDrawable();
		// 4 dp converted to pixels: on a density of 2, the corners get a radius of 8 px.
		background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
		background.setColor(SkinResourceManager.getInstance().getColor(SkinColorType.THEME));
		// 102 out of 255 is about 40 percent opacity, used for the dimmed state.
		background.setAlpha(buttonState ? 255 : 102);
		// A fresh drawable is made on each call, so the theme colour is read again on every skin
		// update.
		setBackgroundDrawable(background);
	}
}

/*
 * A horizontal row of six equal-width boxed text slots, backed by an array of the typed
 * characters. setPasswordChar writes a slot and shows a dot for non-empty text. Writing a
 * non-empty value into the sixth slot joins all six and hands the result to the listener. length
 * counts filled slots from the start, which the keypad uses to find the next slot.
 */
package com.zaltatro.ktv.android.withdrawscash.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * Six slots of a pay password, each shown as a dot once typed. Filling the last slot hands the
 * whole password to the listener.
 */
public class KtvPayPasswordInputView extends LinearLayout {

	public interface OnPasswordInputFinishListener {
		void onPasswordInputFinish(String password);
	}

	private static final int LENGTH = 6;

	/**
	 * One entry per slot, "" when empty and never null; the constructor fills them before any
	 * lookup.
	 */
	private final String[] chars = new String[LENGTH];

	private OnPasswordInputFinishListener listener;

	public KtvPayPasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		setOrientation(HORIZONTAL);
		int height = DisplayUtil.dip2px(getContext(), 48);
		for (int i = 0; i < LENGTH; i++) {
			chars[i] = "";
			TextView slot = new TextView(context);
			slot.setGravity(Gravity.CENTER);
			slot.setTextSize(20);
			slot.setTextColor(getResources().getColor(R.color.ktv_withdraw_text));
			GradientDrawable box = new GradientDrawable();
			// The stroke width grows with screen density: with a 48 dp height of 144 px, 1 + 144 /
			// 48 gives a 4 px border.
			box.setStroke(1 + height / 48, getResources().getColor(R.color.ktv_withdraw_line));
			slot.setBackgroundDrawable(box);
			addView(slot, new LayoutParams(0, height, 1));
		}
	}

	public void setOnPasswordInputFinishListener(OnPasswordInputFinishListener listener) {
		this.listener = listener;
	}

	/** Puts ch ("" clears) into the slot at index. */
	public void setPasswordChar(int index, String ch) {
		// Out-of-range indexes are ignored rather than throwing.
		if (index < 0 || index >= LENGTH) {
			return;
		}
		chars[index] = ch == null ? "" : ch;
		((TextView) getChildAt(index)).setText(chars[index].length() > 0 ? "●" : "");
		// Only a non-empty last slot triggers the listener, so clearing the row never reports a
		// password.
		if (index == LENGTH - 1 && chars[index].length() > 0 && listener != null) {
			listener.onPasswordInputFinish(TextUtils.join("", chars));
		}
	}

	/** Number of slots filled from the first on. */
	public int length() {
		int filled = 0;
		// Stops at the first empty slot: "1","2","","5" counts as 2.
		while (filled < LENGTH && chars[filled].length() > 0) {
			filled++;
		}
		return filled;
	}

	public void clearPassword() {
		for (int i = 0; i < LENGTH; i++) {
			setPasswordChar(i, "");
		}
	}
}

/*
 * Makes a TextView whose compound drawables are each mutated and stripped of any color filter
 * before TextView stores them. All four setters, both absolute and relative, follow the same steps
 * for each non-null side. mutate gives the drawable its own state, so clearing the filter does not
 * change other drawables loaded from the same resource. Null arguments pass through untouched, so
 * a null still removes the drawable on that side.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class TextMutateDrawable extends TextView {

	public TextMutateDrawable(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public TextMutateDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextMutateDrawable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Covers drawables set with explicit bounds; each side is handled independently, so any mix of
	 * null and non-null sides works.
	 */
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		if (left != null) {
			// The returned drawable may be a new object, so the parameter is reassigned and that
			// result, not the original, is handed to TextView.
			left = left.mutate();
			left.setColorFilter(null);
		}
		if (top != null) {
			top = top.mutate();
			top.setColorFilter(null);
		}
		if (right != null) {
			right = right.mutate();
			right.setColorFilter(null);
		}
		if (bottom != null) {
			bottom = bottom.mutate();
			bottom.setColorFilter(null);
		}
		// Bounds are not touched here; they stay whatever the caller set on each drawable.
		super.setCompoundDrawables(left, top, right, bottom);
	}
	
	/**
	 * Same per-side steps as setCompoundDrawables, before TextView applies each drawable's
	 * intrinsic size as its bounds.
	 */
	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
			Drawable top, Drawable right, Drawable bottom) {
		if (left != null) {
			left = left.mutate();
			left.setColorFilter(null);
		}
		if (top != null) {
			top = top.mutate();
			top.setColorFilter(null);
		}
		if (right != null) {
			right = right.mutate();
			right.setColorFilter(null);
		}
		if (bottom != null) {
			bottom = bottom.mutate();
			bottom.setColorFilter(null);
		}
		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}
	
	/**
	 * Start and end follow layout direction; each non-null side is mutated and cleared exactly as
	 * in the absolute setters.
	 */
	@Override
	public void setCompoundDrawablesRelative(Drawable start, Drawable top,
			Drawable end, Drawable bottom) {
		if (start != null) {
			start = start.mutate();
			start.setColorFilter(null);
		}
		if (top != null) {
			top = top.mutate();
			top.setColorFilter(null);
		}
		if (end != null) {
			end = end.mutate();
			end.setColorFilter(null);
		}
		if (bottom != null) {
			bottom = bottom.mutate();
			bottom.setColorFilter(null);
		}
		super.setCompoundDrawablesRelative(start, top, end, bottom);
	}
	
	/**
	 * Relative version that also uses intrinsic bounds, with the same per-side steps as the other
	 * three setters.
	 */
	@Override
	public void setCompoundDrawablesRelativeWithIntrinsicBounds(
			Drawable start, Drawable top, Drawable end, Drawable bottom) {
		if (start != null) {
			start = start.mutate();
			start.setColorFilter(null);
		}
		if (top != null) {
			top = top.mutate();
			top.setColorFilter(null);
		}
		if (end != null) {
			end = end.mutate();
			end.setColorFilter(null);
		}
		if (bottom != null) {
			bottom = bottom.mutate();
			bottom.setColorFilter(null);
		}
		super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
	}

}

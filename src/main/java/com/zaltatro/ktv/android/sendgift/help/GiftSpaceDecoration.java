/*
 * Gives every RecyclerView item the same gap on its left and right and a gap below it, so
 * neighbouring items end up two horizontal spacings apart; the top offset is left as the
 * superclass sets it.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GiftSpaceDecoration extends RecyclerView.ItemDecoration {
	private int bottomSpacing;
	private int horizontalSpacing;
	
	public GiftSpaceDecoration(int horizontalSpacing, int bottomSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.bottomSpacing = bottomSpacing;
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		
		outRect.right = horizontalSpacing;
		outRect.left = horizontalSpacing;
		outRect.bottom = bottomSpacing;
	}
}

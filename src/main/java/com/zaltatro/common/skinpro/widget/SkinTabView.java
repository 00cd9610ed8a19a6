/*
 * Builds a horizontal row of tab views from a list of titles and keeps one of them marked
 * selected. setTabArray replaces all children and wires each click to selectTab and then to the
 * listener. selectTab recolours every title through the shared SkinResourceManager and sets each
 * child's selected state. Because titleOf searches inside each item, a subclass may return a
 * layout from getItemView.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;

import java.util.List;

/**
 * A row of tabs of equal width. The selected tab's title is in the skin's primary colour, the
 * others in its secondary text colour. The first tab starts selected.
 */
public class SkinTabView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Optional, and read at click time, so a listener set after setTabArray still gets every
     * click.
     */
    private OnTabSelectedListener listener;

    public SkinTabView(Context context) {
        super(context);
    }

    public SkinTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** One new tab view; its first TextView shows the title. */
    protected View getItemView() {
        TextView item = new TextView(getContext());
        item.setGravity(Gravity.CENTER);
        return item;
    }

    public void setTabArray(List<CharSequence> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            View item = getItemView();
            titleOf(item).setText(titles.get(i));
            // Each tab captures its own position, so a click on the third tab selects index 2 and
            // reports 2; the recolouring happens before the listener runs.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                    if (listener != null) {
                        listener.onTabSelected(position);
                    }
                }
            });
            // Width 0 with weight 1 gives each tab an equal share: three tabs in a 300-pixel row
            // get 100 pixels each.
            addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // With an empty list there are no children and nothing changes; this initial selection is
        // never reported to the listener.
        selectTab(0);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private void selectTab(int position) {
        SkinResourceManager manager = SkinResourceManager.getInstance();
        for (int i = 0; i < getChildCount(); i++) {
            titleOf(getChildAt(i)).setTextColor(manager.getColor(
                    i == position ? SkinColorType.PRIMARY : SkinColorType.SECONDARY_TEXT));
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Depth-first in child order: the view itself if it is a TextView, else the first TextView
     * among its descendants, else null.
     */
    private static TextView titleOf(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView title = titleOf(group.getChildAt(i));
            if (title != null) {
                return title;
            }
        }
        return null;
    }
}

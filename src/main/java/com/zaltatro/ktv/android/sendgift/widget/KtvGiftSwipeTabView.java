/*
 * A swipe tab strip for the gift panel that gives each tab a transparent background and narrows
 * the sliding indicator. After the parent measures, it splits the measured width equally among the
 * tabs, fixes the indicator at 60 dp and centres it inside the first tab with a left margin. The
 * equal split is also written back into the inherited tabWidth.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeTabView;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

public class KtvGiftSwipeTabView extends KtvSwipeTabView {
    public KtvGiftSwipeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KtvGiftSwipeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getItemView() {
        View result = super.getItemView();
        // A color of 0 is fully transparent, so the strip's own background shows through each tab.
        result.setBackgroundColor(0);
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int tabMaxWidth = DisplayUtil.dip2px(getContext(), 60f);
        // The layout is recomputed whenever the indicator's current width differs from 60 dp.
        if (tabMaxWidth != indicatorView.getWidth()) {
            // Equal share per tab: 360 px over 3 tabs gives 120 px.
            int eachTabWidth = ((int) ((float) getMeasuredWidth() / (float) tabContainer.getChildCount()));
//            缩短item宽度
            final int shorterItemWidth = tabMaxWidth;
            int mEachTabWidth = eachTabWidth;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            params.width = shorterItemWidth;
            // Centres the indicator in the first tab: if 60 dp is 90 px, the margin is (120 - 90)
            // / 2 = 15 px.
            params.setMargins((mEachTabWidth - shorterItemWidth) / 2, 0, 0, 0);
            indicatorView.setLayoutParams(params);
            tabWidth = eachTabWidth;
        }
    }
}

package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * The title bar of @layout/ktv_common_title_bar: back button, title, menu button, right text
 * with its red point, and a divider along the bottom, over a background view.
 */
public class KtvTitleBar extends RelativeLayout {

    public KtvTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getBackgroundView() {
        return findViewById(R.id.ktv_common_title_bg);
    }

    public TextView getTitleView() {
        return (TextView) findViewById(R.id.ktv_common_title_text);
    }

    public TextView getRightTextView() {
        return (TextView) findViewById(R.id.ktv_common_title_right_text);
    }

    public void setTitle(String title) {
        getTitleView().setText(title);
    }

    public void setRightText(String text) {
        getRightTextView().setText(text);
    }

    public void showRightButton() {
        getRightTextView().setVisibility(VISIBLE);
    }

    public void setMenuVisible(boolean visible) {
        findViewById(R.id.ktv_common_title_menu).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDividerVisible(boolean visible) {
        findViewById(R.id.ktv_common_title_divider).setVisibility(visible ? VISIBLE : GONE);
    }

    /** Undoes fading: the title and the background show fully again. */
    public void resetTitleBar() {
        getTitleView().setAlpha(1f);
        getBackgroundView().setAlpha(1f);
    }
}

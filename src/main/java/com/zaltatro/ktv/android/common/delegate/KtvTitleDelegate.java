package com.zaltatro.ktv.android.common.delegate;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvTitleBar;

/**
 * Sets up the title bar of a KtvBaseTitleFragment: title, right text, back button and style.
 */
public class KtvTitleDelegate {

    private final KtvTitleBar titleBar;

    public KtvTitleDelegate(KtvTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public KtvTitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitle(String title) {
        titleBar.setTitle(title);
    }

    public void setRightText(String text) {
        titleBar.setRightText(text);
    }

    public TextView getRightTextView() {
        return titleBar.getRightTextView();
    }

    public void showRightText() {
        titleBar.showRightButton();
    }

    public void showBackButton() {
        titleBar.findViewById(R.id.ktv_common_title_back).setVisibility(View.VISIBLE);
    }

    public void setMenuVisible(boolean visible) {
        titleBar.setMenuVisible(visible);
    }

    public void setDividerVisible(boolean visible) {
        titleBar.setDividerVisible(visible);
    }

    /** The bar's own colour under its texts. */
    public void applyDefaultStyle() {
        titleBar.getBackgroundView().setBackgroundResource(R.color.ktv_title_bar_bg);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
    }

    /** No colour of its own: the page shows through the bar. */
    public void setTransparentStyle() {
        titleBar.getBackgroundView().setBackgroundColor(Color.TRANSPARENT);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
    }
}

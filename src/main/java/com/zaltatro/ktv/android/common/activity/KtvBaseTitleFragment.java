package com.zaltatro.ktv.android.common.activity;

import android.view.View;
import android.widget.AbsListView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.delegate.KtvTitleDelegate;
import com.zaltatro.ktv.android.common.widget.KtvTitleBar;

/**
 * A page with a title bar. Its layout includes @layout/ktv_common_title_bar; initDelegates binds
 * it: the back button finishes the page, a tap on the title scrolls the page to its top, and the
 * menu button shows only when hasMenu() says so.
 */
public class KtvBaseTitleFragment extends KtvBaseFragment {

    private KtvTitleBar titleBar;

    private KtvTitleDelegate titleDelegate;

    public void initDelegates() {
        titleBar = (KtvTitleBar) getView().findViewById(R.id.ktv_common_title_bar);
        titleBar.setMenuVisible(hasMenu());
        titleBar.findViewById(R.id.ktv_common_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
        titleBar.findViewById(R.id.ktv_common_title_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openOptionsMenu();
            }
        });
        titleDelegate = new KtvTitleDelegate(titleBar);
    }

    public KtvTitleDelegate getTitleDelegate() {
        return titleDelegate;
    }

    public KtvTitleBar getTitleBar() {
        return titleBar;
    }

    /** Whether the page may be closed by a sideways swipe. */
    public boolean canSlide() {
        return false;
    }

    /** The page's list, scrolled to its top by a tap on the title. */
    public AbsListView getContentListView() {
        return null;
    }

    @Override
    public void scrollToTop() {
        AbsListView list = getContentListView();
        if (list != null) {
            list.setSelection(0);
        }
    }
}

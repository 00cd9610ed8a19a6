package com.zaltatro.ktv.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;

/**
 * A title page holding tabs. Its subclass names the tab strip and the container in onCreateTabs
 * (setupTabs) and adds its tabs there (addTab); the first tab shows. A tab that is a
 * KtvBaseFragment learns through setTabVisible when it is shown or hidden.
 */
public class KtvSwipeFragmentContainer extends KtvBaseTitleFragment implements KtvSwipeDelegate.Callback {

    private KtvSwipeDelegate swipeDelegate;

    private KtvSwipeDelegate.Builder builder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        builder = new KtvSwipeDelegate.Builder();
        onCreateTabs(savedInstanceState);
        swipeDelegate.setup(builder);
        swipeDelegate.switchTab(0, false);
    }

    /** Calls setupTabs, then addTab for each tab. */
    public void onCreateTabs(Bundle savedInstanceState) {
    }

    public void setupTabs(int tabStripId, int containerId) {
        swipeDelegate = new KtvSwipeDelegate(this, this);
        swipeDelegate.bindViews(tabStripId, containerId);
    }

    /** The listener also hears taps on the tabs. */
    public void setClickListener(View.OnClickListener listener) {
        swipeDelegate.setTabClickListener(listener);
    }

    public void addTab(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
        Fragment tab = Fragment.instantiate(activity, fragmentClass.getName(), args);
        builder.addTab(tab, title, title);
    }

    @Override
    public void selectTab(int position) {
        for (int i = 0; swipeDelegate.getTab(i) != null; i++) {
            Fragment tab = swipeDelegate.getTab(i);
            if (tab instanceof KtvBaseFragment && ((KtvBaseFragment) tab).isAlive()) {
                ((KtvBaseFragment) tab).setTabVisible(i == position);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void scrollToTop() {
        Fragment tab = swipeDelegate.getTab(swipeDelegate.getCurrentTab());
        if (tab instanceof KtvBaseFragment) {
            ((KtvBaseFragment) tab).scrollToTop();
        }
    }
}

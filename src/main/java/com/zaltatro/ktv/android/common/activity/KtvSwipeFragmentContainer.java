package com.zaltatro.ktv.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;

/**
 * A title page holding tabs. Its subclass names the tab strip and the container in onCreateTabs
 * (setupTabs) and adds its tabs there (addTab). It opens on the tab KtvIntent.SELECT_TAB_INDEX names
 * (the first by default); back on the page, it shows the tab it showed when left, with the tabs kept
 * from before. A tab that is a KtvBaseFragment learns through setTabVisible when it is shown or hidden.
 */
public class KtvSwipeFragmentContainer extends KtvBaseTitleFragment implements KtvSwipeDelegate.Callback {

    private KtvSwipeDelegate swipeDelegate;

    private KtvSwipeDelegate.Builder builder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        int tab = swipeDelegate != null ? swipeDelegate.getCurrentTab()
                : getArguments() == null ? 0 : getArguments().getInt(KtvIntent.SELECT_TAB_INDEX, 0);
        builder = new KtvSwipeDelegate.Builder();
        onCreateTabs(savedInstanceState);
        swipeDelegate.setup(builder);
        swipeDelegate.switchTab(tab, false);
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
        Fragment tab = getChildFragmentManager().findFragmentByTag(title);
        builder.addTab(tab != null ? tab : Fragment.instantiate(activity, fragmentClass.getName(), args), title, title);
    }

    public Fragment getTab(int position) {
        return swipeDelegate.getTab(position);
    }

    public int getCurrentTab() {
        return swipeDelegate.getCurrentTab();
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

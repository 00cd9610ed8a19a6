package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;

/**
 * A titled page of tabs. It opens on the tab KtvIntent.SELECT_TAB_INDEX names (the first by
 * default); a tab that is a KtvBaseFragment hears through setTabVisible when it shows or hides.
 */
public abstract class SongTabsFragment extends KtvBaseTitleFragment implements KtvSwipeDelegate.Callback {

    private KtvSwipeDelegate swipeDelegate;

    private KtvSwipeDelegate.Builder builder;

    /** The page's title. */
    protected abstract int getTitleId();

    /** Adds the tabs with addTab. */
    protected abstract void addTabs();

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_song_tabs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().setTitle(getString(getTitleId()));
        // back on this page, it shows the tab it showed when left
        int tab = swipeDelegate != null ? swipeDelegate.getCurrentTab()
                : getArguments() == null ? 0 : getArguments().getInt(KtvIntent.SELECT_TAB_INDEX, 0);
        swipeDelegate = new KtvSwipeDelegate(this, this);
        swipeDelegate.bindViews(R.id.ktv_song_tabs_strip, R.id.ktv_song_tabs_container);
        builder = new KtvSwipeDelegate.Builder();
        addTabs();
        swipeDelegate.setup(builder);
        swipeDelegate.switchTab(tab, false);
    }

    /** Adds the tab, or the one kept from before, when the page comes back. */
    protected void addTab(int titleId, Class<? extends Fragment> tabClass, Bundle args) {
        String title = getString(titleId);
        Fragment tab = getChildFragmentManager().findFragmentByTag(title);
        builder.addTab(tab != null ? tab : Fragment.instantiate(activity, tabClass.getName(), args), title, title);
    }

    protected Fragment getTab(int position) {
        return swipeDelegate.getTab(position);
    }

    public int getCurrentTab() {
        return swipeDelegate.getCurrentTab();
    }

    @Override
    public void selectTab(int position) {
        for (int i = 0; getTab(i) != null; i++) {
            Fragment tab = getTab(i);
            // a tab whose view is not made yet shows or hides with it
            if (tab instanceof KtvBaseFragment && tab.getView() != null) {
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
        Fragment tab = getTab(getCurrentTab());
        if (tab instanceof KtvBaseFragment) {
            ((KtvBaseFragment) tab).scrollToTop();
        }
    }
}

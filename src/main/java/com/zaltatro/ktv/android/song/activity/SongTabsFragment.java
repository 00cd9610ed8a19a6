package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;

/**
 * A titled page of tabs, each titled by a string resource; a tab that is a KtvBaseFragment hears
 * through setTabVisible when it shows or hides once its view is made.
 */
public abstract class SongTabsFragment extends KtvSwipeFragmentContainer {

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
        getTitleDelegate().setTitle(getString(getTitleId()));
    }

    @Override
    public void onCreateTabs(Bundle savedInstanceState) {
        setupTabs(R.id.ktv_song_tabs_strip, R.id.ktv_song_tabs_container);
        addTabs();
    }

    protected void addTab(int titleId, Class<? extends Fragment> tabClass, Bundle args) {
        addTab(getString(titleId), tabClass, args);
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
}

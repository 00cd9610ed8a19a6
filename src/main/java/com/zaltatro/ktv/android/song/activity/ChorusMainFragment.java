package com.zaltatro.ktv.android.song.activity;

import com.zaltatro.ktv.R;

/**
 * The chorus hall: the hot songs to sing in chorus, and the chorus opuses downloaded to sing
 * along. KtvIntent.SELECT_TAB_INDEX picks the tab it opens on.
 */
public class ChorusMainFragment extends SongTabsFragment {

    @Override
    protected int getTitleId() {
        return R.string.ktv_chorus_main_title;
    }

    @Override
    protected void addTabs() {
        addTab(R.string.ktv_chorus_tab_hot, HotNewSongFragment.class, HotNewSongFragment.createArguments(0));
        addTab(R.string.ktv_chorus_tab_downloaded, LocalSongFragment.class, LocalSongFragment.createArguments(LocalSongFragment.TYPE_CHORUS));
    }
}

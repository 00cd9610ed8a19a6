/*
 * Holds three tabs: SelectSongFragment with the page's invitation, and LocalSongFragment twice,
 * once per type. A local broadcast receiver lives from onCreate to onDestroy. It passes each
 * reported download to every tab that implements SongTabListener and has a view.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.song.SongTabListener;

/**
 * The song main page: "start singing" (SelectSongFragment), the downloaded accompaniments and
 * the local recordings. KtvIntent.SELECT_TAB_INDEX picks the tab it opens on; KtvIntent.KEY_INVITE,
 * an invitation that the song picked in "start singing" answers. Download changes (the download
 * broadcast) go to the tabs that show songs.
 */
public class SongMainFragment extends SongTabsFragment {

    /**
     * Reads the "downloadInfo" extra and walks the tabs until getTab returns null.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KtvDownloadInfo info = intent.getParcelableExtra("downloadInfo");
            for (int i = 0; getTab(i) != null; i++) {
                Fragment tab = getTab(i);
                // A tab with no view yet is skipped and does not get the update.
                if (tab instanceof SongTabListener && tab.getView() != null) {
                    ((SongTabListener) tab).onDownloadStateChanged(info);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so reports arrive as long as the fragment
        // exists, even while its view is gone.
        LocalBroadcastManager.getInstance(activity).registerReceiver(downloadReceiver,
                new IntentFilter("com.zaltatro.ktv.action.download"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    protected int getTitleId() {
        return R.string.ktv_song_main_title;
    }

    @Override
    protected void addTabs() {
        Bundle sing = new Bundle();
        // With no arguments or no invitation, the tab gets a null bundle under KEY_INVITE.
        sing.putBundle(KtvIntent.KEY_INVITE, getArguments() == null ? null : getArguments().getBundle(KtvIntent.KEY_INVITE));
        addTab(R.string.ktv_song_tab_sing, SelectSongFragment.class, sing);
        // The same class is used for two tabs; only the type in its arguments differs.
        addTab(R.string.ktv_song_tab_downloaded, LocalSongFragment.class, LocalSongFragment.createArguments(LocalSongFragment.TYPE_DOWNLOADED));
        addTab(R.string.ktv_song_tab_recorded, LocalSongFragment.class, LocalSongFragment.createArguments(LocalSongFragment.TYPE_RECORDED));
    }
}

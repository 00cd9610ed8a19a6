/*
 * Lists a chart of hot songs for the type stored in the arguments by createArguments.
 * SongListFragment calls requestPage, which asks TopHotSongsRequest for PAGE_SIZE songs of that
 * page. It hands the list to onPageLoaded or the message to onPageFailed.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;

import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.TopHotSongsRequest;

/**
 * 歌曲排行: the hot songs of a chart, hottest first (TopHotSongsRequest of the chart type).
 */
public class HotNewSongFragment extends SongListFragment {

    private static final String KEY_TYPE = "hot_song_type";

    /**
     * Callers pass the chart type here; ChorusMainFragment passes 0.
     */
    public static Bundle createArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        return bundle;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.ktv_hot_song_title);
    }

    @Override
    protected void requestPage(final int page) {
        // The type is read from the arguments for each page, so every page of one fragment uses
        // the same chart.
        new TopHotSongsRequest(activity, getArguments().getInt(KEY_TYPE)).requestTopHotSongs(PAGE_SIZE, page,
                new TopHotSongsRequest.TopHotSongsCallback() {
                    @Override
                    public void onSuccess(TopHotSongList result) {
                        // The requested page number is passed back, so the base class knows which
                        // page the songs belong to.
                        onPageLoaded(page, result.getSongList());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        onPageFailed(page, errorMsg);
                    }
                });
    }
}

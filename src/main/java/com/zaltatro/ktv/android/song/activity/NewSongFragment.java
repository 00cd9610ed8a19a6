/*
 * Lists the newest songs. SongListFragment calls requestPage, which asks NewSongsRequest, built
 * with 0, for PAGE_SIZE songs of that page. It passes the list to onPageLoaded or the error
 * message to onPageFailed.
 */
package com.zaltatro.ktv.android.song.activity;

import com.zaltatro.dto.sing.song.songs.NewSongList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.NewSongsRequest;

/**
 * 新歌首发: the newest songs first (NewSongsRequest).
 */
public class NewSongFragment extends SongListFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.ktv_new_song_title);
    }

    @Override
    protected void requestPage(final int page) {
        new NewSongsRequest(activity, 0).requestNewSongs(PAGE_SIZE, page, new NewSongsRequest.NewSongsCallback() {
            @Override
            public void onSuccess(NewSongList result) {
                // The captured page number is passed back, so the base class knows which page the
                // answer belongs to.
                onPageLoaded(page, result.getSongList());
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                onPageFailed(page, errorMsg);
            }
        });
    }
}

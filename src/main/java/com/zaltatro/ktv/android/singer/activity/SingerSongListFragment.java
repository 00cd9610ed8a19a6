/*
 * Lists the songs of the singer passed in the arguments under SINGER_KEY, titled with the singer's
 * name. SongListFragment drives the paging and calls requestPage, which asks SongSingerRequest for
 * the singer's id, the page and PAGE_SIZE. The answer goes back through onPageLoaded or
 * onPageFailed.
 */
package com.zaltatro.ktv.android.singer.activity;

import com.zaltatro.dto.sing.song.songs.RespSongSinger;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongSingerRequest;
import com.zaltatro.ktv.android.song.activity.SongListFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

/**
 * The songs of one singer (SINGER_KEY: a SingerLocal), by page (SongSingerRequest).
 */
public class SingerSongListFragment extends SongListFragment {

    public static final String SINGER_KEY = "SINGER_KEY";

    /**
     * The arguments must carry a SingerLocal under SINGER_KEY, as SingerTypeFragment puts there;
     * it is read again on each call.
     */
    private SingerLocal getSinger() {
        return getArguments().getParcelable(SINGER_KEY);
    }

    @Override
    protected String getTitle() {
        return getSinger().singerName;
    }

    @Override
    protected void requestPage(final int page) {
        new SongSingerRequest(activity).requestSongSingers(getSinger().singerId, page, PAGE_SIZE,
                new SongSingerRequest.SongSingerCallback() {
                    @Override
                    public void onSuccess(RespSongSinger result) {
                        // A null result is passed on as a null song list, leaving the base class
                        // to handle it.
                        onPageLoaded(page, result == null ? null : result.getSongList());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        onPageFailed(page, errorMsg);
                    }
                });
    }
}

package com.zaltatro.ktv.android.song.adapter;

import android.support.v4.app.Fragment;

import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.song.songs.Song;

/**
 * Rows of a song list, such as the recommended songs.
 */
public class RecommendSongAdapter extends SongRowAdapter<Song> {

    public RecommendSongAdapter(Fragment fragment, f imageLoader) {
        super(fragment);
    }

    @Override
    protected Song getSong(int position) {
        return getItemT(position);
    }
}

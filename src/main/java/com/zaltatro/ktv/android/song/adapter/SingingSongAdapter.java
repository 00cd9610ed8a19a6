/*
 * Song rows for list items that wrap a song; each row shows the Song taken from its item.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.support.v4.app.Fragment;

import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.dto.sing.song.songs.Song;

/**
 * Rows of the "everyone is singing" list.
 */
public class SingingSongAdapter extends SongRowAdapter<HundredSongPageItem> {

    public SingingSongAdapter(Fragment fragment, f imageLoader) {
        super(fragment);
    }

    @Override
    protected Song getSong(int position) {
        // Unwraps the item, so the name, singer, sing button and download state use its Song.
        return getItemT(position).getSong();
    }
}

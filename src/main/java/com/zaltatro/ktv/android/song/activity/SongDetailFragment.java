/*
 * Shows one song's name, singer and length, titled with its name. The sing button packs the song,
 * plus any invitation bundle found in the arguments, and opens RecordFragment with it.
 * createArguments builds the bundle that onViewCreated reads back.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.util.SongInfoUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtil;

/**
 * A song's page: its name, singer and length, and the button that opens the record room with it.
 * The source names where the page was opened from ("0" same-song, "1" song lists, "2" a link); an
 * invitation given under KtvIntent.KEY_INVITE goes on to the record room.
 */
public class SongDetailFragment extends KtvBaseTitleFragment {

    private static final String KEY_SONG = "song";

    private static final String KEY_SOURCE = "source";

    /**
     * Stores no invitation. The click reads KtvIntent.KEY_INVITE from the same arguments when a
     * caller has put it there.
     */
    public static Bundle createArguments(Song song, String source) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SONG, song);
        bundle.putString(KEY_SOURCE, source);
        return bundle;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_song_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before getTitleDelegate is used on the next lines.
        initDelegates();
        // Requires arguments built by createArguments. Without a song there, the lines below fail
        // on null.
        final Song song = getArguments().getParcelable(KEY_SONG);
        getTitleDelegate().setTitle(song.getSongName());
        ((TextView) view.findViewById(R.id.ktv_song_detail_name)).setText(song.getSongName());
        ((TextView) view.findViewById(R.id.ktv_song_detail_singer)).setText(song.getSingerName());
        ((TextView) view.findViewById(R.id.ktv_song_detail_time)).setText(TimeUtil.formatTime(song.getPlayTime() * 1000));
        view.findViewById(R.id.ktv_song_detail_sing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The record room gets the song converted to SongInfo, not the Song itself.
                bundle.putParcelable(KtvIntent.KEY_SONG_INFO, SongInfoUtil.toSongInfo(song));
                // putAll flattens the invitation's keys into the same bundle beside the song info.
                // A key of the same name would replace KEY_SONG_INFO.
                if (getArguments().getBundle(KtvIntent.KEY_INVITE) != null) {
                    bundle.putAll(getArguments().getBundle(KtvIntent.KEY_INVITE));
                }
                startFragment(RecordFragment.class, bundle);
            }
        });
    }
}

package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tab listing what the local song store holds: the downloaded accompaniments or the recordings.
 * It reads the store again each time it shows.
 */
public class LocalSongFragment extends KtvBaseFragment {

    public static final int TYPE_DOWNLOADED = 1;

    public static final int TYPE_RECORDED = 2;

    private static final String KEY_TYPE = "local_song_type";

    private ListView listView;

    public static Bundle createArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_local_song_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.ktv_local_song_list);
        listView.setEmptyView(view.findViewById(R.id.ktv_local_song_empty));
        load();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible && listView != null) {
            load();
        }
    }

    private void load() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        LocalSongDao dao = new LocalSongDao(activity);
        if (getArguments().getInt(KEY_TYPE) == TYPE_DOWNLOADED) {
            for (ChorusOpus opus : dao.getDownloadedChorusOpusList()) {
                rows.add(row(opus.getOpusName(), opus.getNickname()));
            }
        } else {
            for (LocalSongInfo song : dao.getAllSongs()) {
                rows.add(row(song.getSongName(), song.getSingerName()));
            }
        }
        listView.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private static Map<String, String> row(String title, String info) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("title", title);
        row.put("info", info);
        return row;
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}

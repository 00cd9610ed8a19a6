/*
 * Lists one of three things, chosen by the type in its arguments: the downloaded songs, the
 * downloaded chorus opuses, or every song LocalSongDao holds. Each appears as a two-line row of
 * title and info. load rebuilds the adapter from the dao when the view is created and again each
 * time the tab becomes visible. A click looks at the row's stored item: a SongInfo opens
 * RecordFragment with it, a ChorusOpus goes to joinChorus, and other items are ignored.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusBottomBarDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusDetailRequest;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoUtil;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tab listing what the local song store holds: the downloaded accompaniments, the downloaded
 * chorus opuses or the recordings. It reads the store again each time it shows. A downloaded
 * accompaniment opens the record room with its song, a chorus opus the room to join it.
 */
public class LocalSongFragment extends KtvBaseFragment {

    /**
     * Type values for createArguments. Any value other than TYPE_DOWNLOADED and TYPE_CHORUS,
     * TYPE_RECORDED among them, lists every song the dao holds.
     */
    public static final int TYPE_DOWNLOADED = 1;

    public static final int TYPE_RECORDED = 2;

    public static final int TYPE_CHORUS = 3;

    private static final String KEY_TYPE = "local_song_type";

    /**
     * Null until onViewCreated; onVisibilityChanged and scrollToTop do nothing while it is null.
     */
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row map keeps its source object under "item", which no view shows; its
                // class decides what the click does.
                Object item = ((Map<?, ?>) parent.getItemAtPosition(position)).get("item");
                // Items of any other class fall through both checks, and the click does nothing.
                if (item instanceof SongInfo) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(KtvIntent.KEY_SONG_INFO, (SongInfo) item);
                    startFragment(RecordFragment.class, bundle);
                } else if (item instanceof ChorusOpus) {
                    joinChorus(((ChorusOpus) item).getOpusId());
                }
            }
        });
        load();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // load needs listView, so it runs here only after onViewCreated, which has already loaded
        // once itself.
        if (visible && listView != null) {
            load();
        }
    }

    /** As the play page's 合唱 → 加入合唱: the opus, the status of the opus it joins, then the room. */
    private void joinChorus(long opusId) {
        // The steps run in order: the opus detail supplies the chorus info, the status request for
        // it returns a ChorusOpusInfo, and openRecordPage uses that with the song SongInfoUtil
        // converts. A failure at either request shows its message as a toast and stops there.
        new OpusDetailRequest(activity).loadInfo(opusId, new ProtocolCallback<OpusInfo>() {
            @Override
            public void onSuccess(final OpusInfo info) {
                PlayOpusBottomBarDelegate.requestChorusStatus(activity, info.getChorusInfo(), new ProtocolCallback<ChorusOpusInfo>() {
                    @Override
                    public void onSuccess(ChorusOpusInfo chorusInfo) {
                        PlayOpusBottomBarDelegate.openRecordPage(chorusInfo, SongInfoUtil.toSongInfo(info.getSong()));
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        ToastUtil.show(activity, errorMsg);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                ToastUtil.show(activity, errorMsg);
            }
        });
    }

    /**
     * Reads the dao anew on each call, so the list shows what the store holds at that moment.
     */
    private void load() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        LocalSongDao dao = new LocalSongDao(activity);
        if (getArguments().getInt(KEY_TYPE) == TYPE_DOWNLOADED) {
            for (SongInfo song : dao.getDownloadedSongList()) {
                // Songs show their name over the singer; chorus opuses show their name over the
                // nickname.
                rows.add(row(song.getSongName(), song.getSingerName(), song));
            }
        } else if (getArguments().getInt(KEY_TYPE) == TYPE_CHORUS) {
            for (ChorusOpus opus : dao.getDownloadedChorusOpusList()) {
                rows.add(row(opus.getOpusName(), opus.getNickname(), opus));
            }
        } else {
            for (LocalSongInfo song : dao.getAllSongs()) {
                rows.add(row(song.getSongName(), song.getSingerName(), song));
            }
        }
        // The keys title and info map to text1 and text2 of the platform's two-line layout; item
        // has no view and serves only the click.
        listView.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private static Map<String, Object> row(String title, String info, Object item) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("title", title);
        row.put("info", info);
        row.put("item", item);
        return row;
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            // Selecting position 0 brings the first row to the top.
            listView.setSelection(0);
        }
    }
}

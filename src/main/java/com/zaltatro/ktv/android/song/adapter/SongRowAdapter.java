package com.zaltatro.ktv.android.song.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.util.SongInfoUtil;
import com.zaltatro.ktv.util.StatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Rows of songs: name, singer and a sing button that opens the record room with the song. The
 * button shows the song's download state once a download of its hash is reported.
 */
public abstract class SongRowAdapter<T> extends KtvBaseAdapter<T> {

    private final Map<String, Integer> downloadStates = new HashMap<String, Integer>();

    private String source;

    /** The invitation the page passes on to the record room (KtvIntent.KEY_INVITE), or null. */
    private final Bundle invite;

    private ItemClickHelper.OnItemClickListener itemClickListener;

    public SongRowAdapter(Fragment fragment) {
        super(fragment.getActivity());
        invite = fragment.getArguments() == null ? null : fragment.getArguments().getBundle(KtvIntent.KEY_INVITE);
    }

    /** The song of the row at the position. */
    protected abstract Song getSong(int position);

    /** The stat event logged when a row's sing button is tapped. */
    public void setSource(String source) {
        this.source = source;
    }

    /** Row taps go to the listener; without one they go to the list's own item listener. */
    public void setOnItemClickListener(ItemClickHelper.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.ktv_song_item_name, R.id.ktv_song_item_singer, R.id.ktv_song_item_sing};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_song_item, null);
    }

    @Override
    public void renderData(final int position, View view, ViewHolder holder) {
        final Song song = getSong(position);
        ((TextView) holder.getView(R.id.ktv_song_item_name)).setText(song.getSongName());
        ((TextView) holder.getView(R.id.ktv_song_item_singer)).setText(song.getSingerName());
        TextView sing = holder.getView(R.id.ktv_song_item_sing);
        showState(sing, song);
        sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (source != null) {
                    StatHelper.onEvent(mContext, source);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable(KtvIntent.KEY_SONG_INFO, SongInfoUtil.toSongInfo(song));
                if (invite != null) {
                    bundle.putAll(invite);
                }
                FragmentRouter.startFragment(RecordFragment.class, bundle);
            }
        });
        if (itemClickListener != null) {
            ItemClickHelper.bind(view, position, itemClickListener);
        }
    }

    private void showState(TextView sing, Song song) {
        Integer state = downloadStates.get(song.getHashKey());
        if (state == null) {
            sing.setText(R.string.ktv_song_sing);
        } else if (state == DownloadState.DOWNLOADING) {
            sing.setText(R.string.ktv_song_downloading);
        } else if (state == DownloadState.FINISHED) {
            sing.setText(R.string.ktv_song_downloaded);
        } else {
            sing.setText(R.string.ktv_song_download_failed);
        }
    }

    /** Keeps the download state of the hash and shows it on the visible rows of that song. */
    public void updateDownloadState(ListView listView, KtvDownloadInfo downloadInfo) {
        String hash = downloadInfo.getFileInfo().getHash();
        downloadStates.put(hash, downloadInfo.getFileInfo().getState());
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        for (int i = 0; i < listView.getChildCount(); i++) {
            int position = first + i;
            if (position >= 0 && position < getCount() && hash.equals(getSong(position).getHashKey())) {
                showState((TextView) listView.getChildAt(i).findViewById(R.id.ktv_song_item_sing), getSong(position));
            }
        }
    }
}

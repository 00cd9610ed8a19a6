package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.song.adapter.ItemClickHelper;
import com.zaltatro.ktv.android.song.adapter.RecommendSongAdapter;

import java.util.List;

/**
 * A titled page listing songs by page: the first page loads when the page opens, the next when the
 * "more" row at the end is tapped, which shows while the last page came full. A song's row opens
 * its song page. Shown as a tab of another page, it has no title bar.
 */
public abstract class SongListFragment extends KtvBaseTitleFragment {

    protected static final int PAGE_SIZE = 20;

    private ListView listView;

    private TextView emptyView;

    private TextView moreView;

    private RecommendSongAdapter adapter;

    private int nextPage;

    /** Asks the server for the page (from 0); the answer goes to onPageLoaded or onPageFailed. */
    protected abstract void requestPage(int page);

    /** The page's title. */
    protected abstract String getTitle();

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_song_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().setTitle(getTitle());
        if (getParentFragment() != null) {
            getTitleBar().setVisibility(View.GONE);
        }
        listView = (ListView) view.findViewById(R.id.ktv_song_list);
        emptyView = (TextView) view.findViewById(R.id.ktv_song_list_empty);
        moreView = (TextView) LayoutInflater.from(activity).inflate(R.layout.ktv_song_list_more, listView, false);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreView.setVisibility(View.GONE);
                requestPage(nextPage);
            }
        });
        moreView.setVisibility(View.GONE);
        listView.addFooterView(moreView, null, false);
        adapter = new RecommendSongAdapter(this, null);
        adapter.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startFragment(SongDetailFragment.class, SongDetailFragment.createArguments(adapter.getItemT(position), "1"));
            }
        });
        listView.setAdapter(adapter);
        reload();
    }

    /** Loads the list again from its first page. */
    protected void reload() {
        adapter.clear();
        emptyView.setText(R.string.ktv_song_list_loading);
        emptyView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.GONE);
        requestPage(0);
    }

    protected void onPageLoaded(int page, List<Song> songs) {
        if (!isAlive()) {
            return;
        }
        if (songs != null) {
            if (page == 0) {
                adapter.setList(songs);
            } else {
                adapter.addData(songs);
            }
        }
        nextPage = page + 1;
        moreView.setVisibility(songs != null && songs.size() >= PAGE_SIZE ? View.VISIBLE : View.GONE);
        emptyView.setText(R.string.ktv_song_list_empty);
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    protected void onPageFailed(int page, String message) {
        if (!isAlive()) {
            return;
        }
        if (page > 0) {
            moreView.setVisibility(View.VISIBLE);
        }
        emptyView.setText(message);
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public AbsListView getContentListView() {
        return listView;
    }

    /** The view above the list, for a page's own header. */
    protected ViewGroup getHeaderContainer() {
        return (ViewGroup) getView().findViewById(R.id.ktv_song_list_header);
    }
}

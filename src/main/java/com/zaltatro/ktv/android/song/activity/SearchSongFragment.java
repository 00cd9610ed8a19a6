/*
 * Lists songs for a keyword typed into a header above the list, or the most searched songs while
 * the keyword is empty. The button in the header stores the trimmed input and calls reload, which
 * clears the list and asks requestPage for page 0. requestPage chooses the request from the
 * keyword and hands each answer to onPageLoaded or onPageFailed.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.dto.sing.song.songs.SearchHotSongs;
import com.zaltatro.dto.sing.song.songs.SearchSongList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.HotSearchSongsRequest;
import com.zaltatro.ktv.android.protocol.song.SearchSongsRequest;

/**
 * 搜索伴奏: before a search it lists the most searched songs; a search lists, by page, the songs
 * whose name or singer holds the words.
 */
public class SearchSongFragment extends SongListFragment {

    private EditText input;

    /**
     * Starts empty, so the first load, run from super.onViewCreated, fetches the hot songs.
     */
    private String keyword = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.ktv_search_song_header, null);
        input = (EditText) header.findViewById(R.id.ktv_search_song_input);
        header.findViewById(R.id.ktv_search_song_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of spaces alone count as empty, which brings back the hot
                // list.
                keyword = input.getText().toString().trim();
                reload();
            }
        });
        super.onViewCreated(view, savedInstanceState);
        getHeaderContainer().addView(header);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.ktv_search_song_title);
    }

    @Override
    protected void requestPage(final int page) {
        if (keyword.isEmpty()) {
            // The hot list has one page only. If it came full (20 songs) and "more" is tapped,
            // page 1 is answered with null, which hides the row and keeps the rows shown.
            if (page > 0) {
                onPageLoaded(page, null);
                return;
            }
            new HotSearchSongsRequest(activity).requestHotSearchSongs(false, new HotSearchSongsRequest.HotSearchSongsCallback() {
                @Override
                public void onSuccess(SearchHotSongs result) {
                    // A null result reaches onPageLoaded as no songs, so page 0 shows the empty
                    // text.
                    onPageLoaded(page, result == null ? null : result.getSongList());
                }

                @Override
                public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                    onPageFailed(page, errorMsg);
                }
            });
            return;
        }
        // Search pages count from 0 and hold PAGE_SIZE songs. A full page shows the "more" row.
        new SearchSongsRequest(activity).requestSearchSongs(keyword, page, PAGE_SIZE, new SearchSongsRequest.SearchSongsCallback() {
            @Override
            public void onSuccess(SearchSongList result) {
                onPageLoaded(page, result.getSongList());
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                onPageFailed(page, errorMsg);
            }
        });
    }
}

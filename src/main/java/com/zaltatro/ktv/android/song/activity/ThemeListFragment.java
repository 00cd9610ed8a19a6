/*
 * Lists the theme song lists from a single request, with no paging. Each row shows the theme's
 * name and description. A tap opens ThemeSongFragment with the whole ThemeInfo. The empty view
 * first shows a loading text, then the empty text or the error message.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.dto.sing.song.newsongs.ThemeList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.ThemeListRequest;

import java.util.List;

/**
 * 主题歌单: the theme song lists; a theme opens its songs.
 */
public class ThemeListFragment extends KtvBaseTitleFragment {

    private ListView listView;

    private TextView emptyView;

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
        getTitleDelegate().setTitle(getString(R.string.ktv_theme_list_title));
        listView = (ListView) view.findViewById(R.id.ktv_song_list);
        emptyView = (TextView) view.findViewById(R.id.ktv_song_list_empty);
        // setEmptyView shows this text while the list has no adapter or no rows.
        emptyView.setText(R.string.ktv_song_list_loading);
        listView.setEmptyView(emptyView);
        // The callback can arrive after the page is gone, so both branches check isAlive before
        // touching views.
        new ThemeListRequest(activity).requestThemeList(new ThemeListRequest.ThemeListCallback() {
            @Override
            public void onSuccess(ThemeList result) {
                if (isAlive()) {
                    // Set before the adapter, so an empty theme list ends on the empty text
                    // instead of the loading text.
                    emptyView.setText(R.string.ktv_song_list_empty);
                    showThemes(result.getThemeList());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (isAlive()) {
                    // On failure the message stays in place of the list. Nothing retries the
                    // request.
                    emptyView.setText(errorMsg);
                }
            }
        });
    }

    private void showThemes(final List<ThemeInfo> themes) {
        // ArrayAdapter fills text1 with toString by itself. The override then writes the theme
        // name into text1 and the description into text2.
        listView.setAdapter(new ArrayAdapter<ThemeInfo>(activity, android.R.layout.simple_list_item_2, android.R.id.text1, themes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(themes.get(position).getThemeName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(themes.get(position).getDescription());
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passing the whole ThemeInfo lets the next page fill its header at once, without
                // waiting for its first page.
                startFragment(ThemeSongFragment.class, ThemeSongFragment.buildArguments(themes.get(position)));
            }
        });
    }

    /**
     * Null until onViewCreated has run.
     */
    @Override
    public AbsListView getContentListView() {
        return listView;
    }
}

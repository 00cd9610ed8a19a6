/*
 * Lists one theme's songs by page under a header with its image, name and description. With full
 * ThemeInfo in the arguments, the header is filled in onViewCreated. With only the type, it is
 * filled from the ThemeInfo that comes with page 0. Every page request needs KEY_THEME_TYPE.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.dto.sing.song.newsongs.ThemeSongList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.ThemeSongsRequest;

/**
 * The songs of one theme under its header (image, name, description). Opened with the whole
 * theme, or with its type only: then the header comes with the first page.
 */
public class ThemeSongFragment extends SongListFragment {

    private static final String KEY_THEME_TYPE = "theme_type";

    private static final String KEY_THEME_INFO = "theme_info";

    private f imageLoader;

    private View header;

    /**
     * Without a ThemeInfo, the header waits for the first page.
     */
    public static Bundle buildArgumentsForType(int themeType) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME_TYPE, themeType);
        return bundle;
    }

    public static Bundle buildArguments(ThemeInfo info) {
        // Builds on the type-only bundle, so the type is always present.
        Bundle bundle = buildArgumentsForType(info.getThemeType());
        bundle.putParcelable(KEY_THEME_INFO, info);
        return bundle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        imageLoader = new f(getActivity(), "ktv_image");
        // Made before super.onViewCreated, which starts loading page 0; that page's answer may
        // call showTheme on this header.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.ktv_theme_song_header, null);
        super.onViewCreated(view, savedInstanceState);
        getHeaderContainer().addView(header);
        // Reading null here means the fragment was opened by type only.
        ThemeInfo info = getArguments().getParcelable(KEY_THEME_INFO);
        if (info != null) {
            showTheme(info);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imageLoader.c();
        imageLoader.f();
    }

    /**
     * Replaces the generic title from getTitle with the theme's name.
     */
    private void showTheme(ThemeInfo info) {
        getTitleDelegate().setTitle(info.getThemeName());
        ((TextView) header.findViewById(R.id.ktv_theme_song_name)).setText(info.getThemeName());
        ((TextView) header.findViewById(R.id.ktv_theme_song_desc)).setText(info.getDescription());
        NetworkImageView image = (NetworkImageView) header.findViewById(R.id.ktv_theme_song_img);
        // The same drawable shows while the image loads and when it fails.
        image.setDefaultImageResId(R.drawable.ktv_theme_default_img);
        image.setErrorImageResId(R.drawable.ktv_theme_default_img);
        image.setImageUrl(StringUtil.toImageUrl(info.getImgUrl()), imageLoader);
    }

    @Override
    protected String getTitle() {
        // Shown until showTheme sets the theme's name.
        return getString(R.string.ktv_theme_list_title);
    }

    @Override
    protected void requestPage(final int page) {
        new ThemeSongsRequest(activity).requestThemeSongs(getArguments().getInt(KEY_THEME_TYPE), page, PAGE_SIZE,
                new ThemeSongsRequest.ThemeSongsCallback() {
                    @Override
                    public void onSuccess(ThemeSongList result) {
                        // Fills the header only from page 0, only while the view exists, and only
                        // when no ThemeInfo came with the arguments.
                        if (page == 0 && isAlive() && getArguments().getParcelable(KEY_THEME_INFO) == null) {
                            showTheme(result.getThemeInfo());
                        }
                        // onPageLoaded checks isAlive itself.
                        onPageLoaded(page, result.getSongList());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        onPageFailed(page, errorMsg);
                    }
                });
    }
}

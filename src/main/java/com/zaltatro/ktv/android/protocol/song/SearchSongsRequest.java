/*
 * Searches songs by keyword, a page at a time, under SEARCH_SONGS and returns a SearchSongList
 * through SearchSongsCallback. The three params are added before BaseProtocol's request is called
 * with a forwarding handler.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SearchSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * 搜索伴奏: the songs whose name or singer holds the keyword, by page.
 */
public class SearchSongsRequest extends BaseProtocol {

    /**
     * Fixes the result type to SearchSongList.
     */
    public interface SearchSongsCallback extends ProtocolCallback<SearchSongList> {
    }

    public SearchSongsRequest(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * keyword, pageNo and pageSize go out as given, with no checks; callback must be non-null
     * since the handler calls it directly.
     */
    public void requestSearchSongs(String keyword, int pageNo, int pageSize, final SearchSongsCallback callback) {
        addParam("keyword", keyword);
        addParam("pageNo", pageNo);
        addParam("pageSize", pageSize);
        ConfigKey key = ConfigKeyConstants.SEARCH_SONGS;
        super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<SearchSongList>(SearchSongList.class) {
            @Override
            public void onSuccess(SearchSongList object, boolean hasPage) {
                callback.onSuccess(object);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                // Failures pass through with their code, message and ProtocolError.
                callback.onFail(errorCode, errorMsg, error);
            }
        });
    }
}

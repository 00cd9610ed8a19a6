/*
 * Fetches the hot-search song list for the HOT_SEARCH_SONGS key through requestWithPending and
 * forwards the parsed SearchHotSongs to an optional callback. The class also supplies
 * cache-related values: a one-day duration, caching reported as off, and a reload flag derived
 * from the pending field.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SearchHotSongs;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

/**
 * 热门搜索歌曲协议
 * 
 */
public class HotSearchSongsRequest extends BaseProtocol {
    public interface HotSearchSongsCallback extends
            ProtocolCallback<SearchHotSongs> {
    }

    public HotSearchSongsRequest(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // The field starts false, so isReloadable returns true unless something else changes it.
        pending = false;
    }

    /**
     * Read only by isReloadable; the request method has a parameter with the same name that
     * shadows this field and is not stored into it.
     */
    boolean pending;

    public void requestHotSearchSongs(boolean pending,
            final HotSearchSongsCallback callback) {
        ConfigKey key = ConfigKeyConstants.HOT_SEARCH_SONGS;
        // The pending passed here is the method parameter, not the field, so this call does not
        // change what isReloadable returns.
        super.requestWithPending(key, ConfigKeyHelper.getRequestUrl(key), pending,
                new ProtocolResponseHandler<SearchHotSongs>(
                        SearchHotSongs.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(SearchHotSongs object,
                            boolean hasPage) {
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onFail(int websiteErrorCode,
                            String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(websiteErrorCode, errorMsg, error);
                        }
                    }
                });
    }

    protected long getCacheDuration() {
        // 1000 * 60 * 60 * 24 = 86,400,000, which is one day when read as milliseconds; the int
        // product stays well below Integer.MAX_VALUE before widening to long.
        return 1000 * 60 * 60 * 24;
    }

    protected boolean isCacheEnabled() {
        // Always false for this request, whatever getCacheDuration returns.
        return false;
    }

    protected boolean isReloadable() {
        // True whenever the pending field is false, which is its value from the constructor.
        return !pending;
    }

}

/*
 * Loads one theme's songs by page under THEME_SONGS and returns a ThemeSongList through
 * ThemeSongsCallback. themeType, pageNo and pageSize are added before BaseProtocol's request is
 * sent with a forwarding handler.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.ThemeSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The songs of one theme, by page, with the theme itself.
 */
public class ThemeSongsRequest extends BaseProtocol {

    /**
     * Binds ProtocolCallback to ThemeSongList.
     */
    public interface ThemeSongsCallback extends ProtocolCallback<ThemeSongList> {
    }

    public ThemeSongsRequest(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * For example requestThemeSongs(3, 1, 20, cb) sends themeType=3, pageNo=1 and pageSize=20;
     * callback must be non-null.
     */
    public void requestThemeSongs(int themeType, int pageNo, int pageSize, final ThemeSongsCallback callback) {
        addParam("themeType", themeType);
        addParam("pageNo", pageNo);
        addParam("pageSize", pageSize);
        ConfigKey key = ConfigKeyConstants.THEME_SONGS;
        super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<ThemeSongList>(ThemeSongList.class) {
            @Override
            public void onSuccess(ThemeSongList object, boolean hasPage) {
                // The hasPage flag is dropped; the caller sees only the decoded list.
                callback.onSuccess(object);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                // Error code, message and ProtocolError are forwarded as received.
                callback.onFail(errorCode, errorMsg, error);
            }
        });
    }
}

/*
 * Fetches the theme song lists under THEME_LIST with no params and returns a ThemeList through
 * ThemeListCallback.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.ThemeList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * 主题歌单: the theme song lists.
 */
public class ThemeListRequest extends BaseProtocol {

    /**
     * Binds ProtocolCallback to ThemeList.
     */
    public interface ThemeListCallback extends ProtocolCallback<ThemeList> {
    }

    public ThemeListRequest(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * No addParam call is made before the request; callback must be non-null, as the handler calls
     * it directly.
     */
    public void requestThemeList(final ThemeListCallback callback) {
        ConfigKey key = ConfigKeyConstants.THEME_LIST;
        // The URL is derived from THEME_LIST by ConfigKeyHelper.getRequestUrl, and the reply is
        // decoded as ThemeList.
        super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<ThemeList>(ThemeList.class) {
            @Override
            public void onSuccess(ThemeList object, boolean hasPage) {
                // hasPage is discarded; only the list reaches the caller.
                callback.onSuccess(object);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                // Failures pass through unchanged.
                callback.onFail(errorCode, errorMsg, error);
            }
        });
    }
}

/*
 * Fetches recommended songs for a device by calling netRequest.send directly with a
 * NetRequest.Callback, instead of a ProtocolResponseHandler, and parses the reply by hand. The
 * body's data field is read, its songList array must be present, and then the whole data object is
 * parsed with Gson into RecommendSongList. A missing data field, a missing array or a null Gson
 * result each become an empty instance rather than an error. Parse exceptions are reported as
 * CLIENT failures and transport failures as NETWORK_ERROR.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RecommendSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.framework.common.net.NetRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendSongsRequest extends BaseProtocol {

    public interface RecommendSongsCallback extends
            ProtocolCallback<RecommendSongList> {
    }

    public RecommendSongsRequest(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void requestRecommendSongs(String deviceid,
            final RecommendSongsCallback callback) {
        // Sent under the name deviceId; getParams below supplies the accumulated parameters to the
        // send call.
        addParam("deviceId", deviceid);

        ConfigKey key = ConfigKeyConstants.RECOMMEND_SONGS;
        netRequest.send(key, ConfigKeyHelper.getRequestUrl(key), getParams(),
                new NetRequest.Callback() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(int status, String source) {
                        // With a null callback or an empty body nothing is reported at all,
                        // neither success nor failure.
                        if (callback != null && !TextUtils.isEmpty(source)) {
                            try {
                                JSONObject obj = new JSONObject(source);
                                // A missing or empty data field yields the empty instance, not a
                                // failure.
                                String data = obj.optString("data");
                                if (TextUtils.isEmpty(data)) {
                                    callback.onSuccess(RecommendSongList
                                            .getEmptyInstance());
                                } else {
                                    obj = new JSONObject(data);
                                    // songList is only checked for presence; the list itself is
                                    // parsed from the full data string by Gson below.
                                    JSONArray array = obj.optJSONArray("songList");
                                    if(array == null){
                                        callback.onSuccess(RecommendSongList
                                                .getEmptyInstance());
                                    }else{
                                        Gson gson = new Gson();
                                        // Example: data of {"songList":[...]} is parsed into
                                        // RecommendSongList, while data of {} never reaches Gson
                                        // and returns the empty instance.
                                        RecommendSongList songList = gson
                                                .fromJson(data, RecommendSongList.class);
                                        if (songList == null) {
                                            callback.onSuccess(RecommendSongList
                                                    .getEmptyInstance());
                                        } else {
                                            callback.onSuccess(songList);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any JSON or Gson exception is reported with the HTTP status and
                                // the CLIENT tag; exceptions thrown from callback.onSuccess inside
                                // the try block are caught here as well.
                                callback.onFail(status, e.getMessage(),
                                        ProtocolError.CLIENT);
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, String source) {
                        // The raw response text becomes the error message for transport failures.
                        if (callback != null)
                            callback.onFail(status, source, ProtocolError.NETWORK_ERROR);
                    }
                });
    }

}

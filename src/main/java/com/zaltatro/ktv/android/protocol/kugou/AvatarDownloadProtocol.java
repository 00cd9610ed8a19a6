/*
 * Looks up a singer's avatar picture: request copies the singer's id and name from an AvatarEntity
 * into params, posts them to SINGER_AVATAR and passes the AvatarPicEntity on. Unlike
 * UploadFileProtocol, its constructor has no Hack.class reference.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarPicEntity;

/**
 * A singer's avatar, by the singer's id and name.
 */
public class AvatarDownloadProtocol extends BaseProtocol {

    public interface Callback extends ProtocolCallback<AvatarPicEntity> {
    }

    public AvatarDownloadProtocol(Context context) {
        super(context);
    }

    /**
     * callback comes first and the entity second; both must be non-null, as entity's getters and
     * callback are called without checks.
     */
    public void request(final Callback callback, AvatarEntity entity) {
        addParam("author_id", entity.getAuthor_id());
        addParam("author_name", entity.getAuthor_name());
        ConfigKey key = ConfigKeyConstants.SINGER_AVATAR;
        // The three-argument request is BaseProtocol's, chosen by its argument list.
        request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<AvatarPicEntity>(AvatarPicEntity.class) {
            @Override
            public void onSuccess(AvatarPicEntity data, boolean hasPage) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                callback.onFail(errorCode, errorMsg, error);
            }
        });
    }
}

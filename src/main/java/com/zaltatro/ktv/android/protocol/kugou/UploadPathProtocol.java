/*
 * Asks the upload-path service where a named file should go, by a blocking post through
 * UploadFileProtocol.post, and wraps the answer's url and backupUrl in a GetUploadPathEntity with
 * status 1. The file name and session key are added as params first, and getParams then hands them
 * to the post.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.JsonObject;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.GetUploadPathEntity;

/**
 * Asks the server where to upload a file. Synchronous: it runs on the uploader's thread.
 */
public class UploadPathProtocol extends BaseProtocol {

    public UploadPathProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /** Null when the server can't be asked or refuses. */
    public GetUploadPathEntity getUploadPath(String fileName, String sessionKey) {
        addParam("filename", fileName);
        addParam("sessionkey", sessionKey);
        JsonObject answer = UploadFileProtocol.post(ConfigKeyHelper.getRequestUrl(ConfigKeyConstants.UPLOAD_PATH), getParams());
        // A null answer and any status but 1, say 0, both end here, before the data object is
        // read.
        if (answer == null || answer.get("status").getAsInt() != 1) {
            return null;
        }
        JsonObject data = answer.getAsJsonObject("data");
        return new GetUploadPathEntity(1, data.get("url").getAsString(), data.get("backupUrl").getAsString());
    }
}

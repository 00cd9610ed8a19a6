package com.zaltatro.ktv.android.protocol.kugou.entity;

import android.text.TextUtils;

import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;

/**
 * Where to upload: the server's main address and a backup one. toggleUrlType switches between
 * them; the default entity (type 4) has only the configured address and does not switch.
 */
public class GetUploadPathEntity {

    /** 1 when the server gave the path. */
    public int status;

    private String url;

    private String backupUrl;

    private int urlType = 1;

    public GetUploadPathEntity(int status, String url, String backupUrl) {
        this.status = status;
        this.url = url;
        this.backupUrl = backupUrl;
    }

    /** The configured upload address; null when no server is configured. */
    public static GetUploadPathEntity getUploadPathEntity() {
        String url = ConfigKeyHelper.getRequestUrl(ConfigKeyConstants.UPLOAD_FILE);
        if (!url.startsWith("http")) {
            return null;
        }
        GetUploadPathEntity entity = new GetUploadPathEntity(1, url, url);
        entity.urlType = 4;
        return entity;
    }

    public String getRealUrl() {
        return urlType == 2 && !TextUtils.isEmpty(backupUrl) ? backupUrl : url;
    }

    public void toggleUrlType() {
        if (urlType != 4) {
            urlType = urlType == 1 ? 2 : 1;
        }
    }

    public int getUrlType() {
        return urlType;
    }
}

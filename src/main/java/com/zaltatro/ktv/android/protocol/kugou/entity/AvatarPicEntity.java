package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * A singer's avatar: the full picture and a small one.
 */
public class AvatarPicEntity {

    private String avatarUrl;

    private String smallPicUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }
}

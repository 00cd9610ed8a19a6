/*
 * Serializable holder of one user's profile, read through getters. Only the user id, nickname,
 * avatar URL and the three flags have setters here. The other fields keep their defaults (0 or
 * null) unless they are filled some other way, such as by deserialization.
 */
package com.zaltatro.common.userCenter;

import java.io.Serializable;

/**
 * A user's profile in the user centre. A Bundle carries it to the card page.
 */
public class UserCenterInfo implements Serializable {

    /**
     * Kept fixed so that serialized instances still read back after compatible changes to the
     * class; changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 0 when never set.
     */
    private int userId;
    private String userName;
    private String nickName;
    private String avatarUrl;
    private int gender;
    private String province;
    private String city;
    private String signature;
    private int vipType;
    private int musicVipType;
    private int starLevel;
    private int starFlag;
    private int fxFlag;
    private int fxAnchorFlag;
    /**
     * Plain counts with no range check, 0 when never filled.
     */
    private int fansCount;
    private int followCount;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getSignature() {
        return signature;
    }

    public int getVipType() {
        return vipType;
    }

    public int getMusicVipType() {
        return musicVipType;
    }

    public int getStarLevel() {
        return starLevel;
    }

    /**
     * These three flags can change after the object is built, so a holder that has already been
     * passed on can see them differ from the values it got at first.
     */
    public void setStarFlag(int starFlag) {
        this.starFlag = starFlag;
    }

    public void setFxFlag(int fxFlag) {
        this.fxFlag = fxFlag;
    }

    public void setFxAnchorFlag(int fxAnchorFlag) {
        this.fxAnchorFlag = fxAnchorFlag;
    }

    public int getStarFlag() {
        return starFlag;
    }

    public int getFxFlag() {
        return fxFlag;
    }

    public int getFxAnchorFlag() {
        return fxAnchorFlag;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }
}

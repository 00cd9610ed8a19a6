/*
 * One entry of an honor top-three list: the player (playerId, nickName, headImg, sex), the opus
 * (opusId, opusName) and its rank, with the setters grouped before the getters.
 */
package com.zaltatro.dto.sing.achievement;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class HonorTopThreeListEntity {

    private String headImg;
    /**
     * playerId is an int while opusId is a long, so ids copied between them need care about range;
     * sex is an int with no values defined here.
     */
    private int playerId;
    private long opusId;
    private String opusName;
    private int sex;
    private String nickName;

    /**
     * Defaults to 0 until setRank is called, so an entry whose rank was never set reads as 0.
     */
    private int rank;

    public HonorTopThreeListEntity() {
        // reference the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getOpusName() {
        return opusName;
    }

    public int getRank() {
        return rank;
    }

    public long getOpusId() {
        return opusId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public int getPlayerId() {
        return playerId;
    }
}

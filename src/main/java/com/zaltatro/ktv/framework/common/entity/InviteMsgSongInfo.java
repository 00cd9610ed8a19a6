package com.zaltatro.ktv.framework.common.entity;

/**
 * The player who invited the user to sing a song.
 */
public class InviteMsgSongInfo {

    private String nickName;
    /** 0 female, 1 male. */
    private int sex;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}

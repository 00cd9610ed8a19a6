/*
 * Holds a player's id, nickname, headimg string and sex value as plain fields. Setters store
 * values without checks, and the ints default to 0 until set.
 */
package com.zaltatro.dto.sing.match;

public class JudgeItem {

    /**
     * Stays 0 until setPlayerId is called, so an unset id cannot be told apart from an id of 0.
     */
    private int playerId;
    private String nickname;
    private String headimg;
    private int sex;

    public JudgeItem() {

    }

    public int getPlayerId() {
        return playerId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public int getSex() {
        return sex;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}

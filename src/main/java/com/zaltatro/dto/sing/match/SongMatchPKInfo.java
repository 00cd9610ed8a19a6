/*
 * Holds one PK on a song: the song name and, for each of two sides, an opus hash, a vote rate and
 * a player. Fields ending in 1 belong to one side and those ending in 2 to the other. They are
 * kept in parallel with no checks, so the two vote rates are not forced to add up to any total.
 * The two players have getters but no setters here.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SongMatchPKInfo {

    private String songName;
    private String opusHash1;
    private String opusHash2;
    private float voteRate1;
    private float voteRate2;
    private PlayerBase playerBase1;
    private PlayerBase playerBase2;

    public SongMatchPKInfo() {
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getOpusHash1() {
        return opusHash1;
    }

    public void setOpusHash1(String opusHash1) {
        this.opusHash1 = opusHash1;
    }

    public String getOpusHash2() {
        return opusHash2;
    }

    public void setOpusHash2(String opusHash2) {
        this.opusHash2 = opusHash2;
    }

    public float getVoteRate1() {
        return voteRate1;
    }

    public void setVoteRate1(float voteRate1) {
        this.voteRate1 = voteRate1;
    }

    public float getVoteRate2() {
        return voteRate2;
    }

    public void setVoteRate2(float voteRate2) {
        this.voteRate2 = voteRate2;
    }

    public PlayerBase getPlayerBase1() {
        return playerBase1;
    }

    public PlayerBase getPlayerBase2() {
        return playerBase2;
    }
}

/*
 * Describes one work in a match listing: its player, song name, opusId, starNum and supportRate,
 * each set separately. MatchBestSongInfoList collects these entries.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 赛事作品信息类
 */
public class MatchBestSongInfo {
    private PlayerBase playerBase;
    private String songName;
    /**
     * opusId and starNum default to 0 until set, so an unset entry cannot be told apart from one
     * whose values really are 0.
     */
    private int opusId;
    private int starNum;
    /**
     * An int, like supportRate in JudgesVotedResponse and JudgesMainItem, so the value can be
     * copied across without conversion.
     */
    private int supportRate;

    public MatchBestSongInfo() {

    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getOpusId() {
        return opusId;
    }

    public void setOpusId(int opusId) {
        this.opusId = opusId;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public int getSupportRate() {
        return supportRate;
    }

    public void setSupportRate(int supportRate) {
        this.supportRate = supportRate;
    }
}

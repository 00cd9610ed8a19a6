/*
 * One row of the daily ranking: a rank position, the player, a maxHit count and a winRate, each
 * set independently through its own setter.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 天梯赛每日战神信息的类
 */
public class JudgeDayRank {

    private int rank;
    private PlayerBase playerBase;
    private int maxHit;
    /**
     * Held as an int, unlike the String winRate in JudgeInfo, so code that moves a value between
     * the two classes must convert it.
     */
    private int winRate;

    public JudgeDayRank() {

    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getMaxHit() {
        return maxHit;
    }

    public void setMaxHit(int maxHit) {
        this.maxHit = maxHit;
    }

    public int getWinRate() {
        return winRate;
    }

    public void setWinRate(int winRate) {
        this.winRate = winRate;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }
}

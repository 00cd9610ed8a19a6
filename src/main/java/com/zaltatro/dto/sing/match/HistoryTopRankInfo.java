/*
 * Pairs a rank number with a PlayerBase for one entry of a period's list held in HistoryRankInfo.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 历史排行榜的top3信息
 */
public class HistoryTopRankInfo {

    /**
     * Defaults to 0 until setRank is called, and no range is checked.
     */
    private int rank;
    private PlayerBase playerBase;

    public HistoryTopRankInfo() {

    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

}

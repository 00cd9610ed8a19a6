/*
 * Holds a list of JudgeDayRank rows plus an isAccumulated flag that selects which title applies to
 * that list.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

/**
 * 天梯赛每日战神信息
 */
public class JudgeDayRankList {

    private int isAccumulated; //是否显示累计胜利场次标题,0－本月榜;1－累计榜
    private List<JudgeDayRank> jdugeList;

    public JudgeDayRankList() {
        // A new instance therefore shows the monthly board until setIsAccumulated(1) is called.
        isAccumulated = 0;
    }

    public int getIsAccumulated() {
        return isAccumulated;
    }

    public void setIsAccumulated(int isAccumulated) {
        this.isAccumulated = isAccumulated;
    }

    public List<JudgeDayRank> getJdugeList() {
        return jdugeList;
    }

    public void setJdugeList(List<JudgeDayRank> jdugeList) {
        this.jdugeList = jdugeList;
    }
}

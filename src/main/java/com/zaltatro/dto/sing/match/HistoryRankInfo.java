/*
 * Groups the ranking history for one period: a year-month label plus a list of HistoryTopRankInfo
 * entries, each pairing a rank with a player. Both fields stay null until their setters are
 * called.
 */
package com.zaltatro.dto.sing.match;

import java.util.ArrayList;

/**
 * 历史排行榜的top3信息
 */
public class HistoryRankInfo {

    private String yearMonth;
    private ArrayList<HistoryTopRankInfo> historyTop3List;

    public HistoryRankInfo() {

    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public ArrayList<HistoryTopRankInfo> getHistoryTop3List() {
        return historyTop3List;
    }

    public void setHistoryTop3List(ArrayList<HistoryTopRankInfo> historyTop3List) {
        this.historyTop3List = historyTop3List;
    }
}

/*
 * Wraps a list of HistoryRankInfo periods. The setter keeps the caller's list reference without
 * copying it, so later edits to that list show through getHistoryList().
 */
package com.zaltatro.dto.sing.match;

import java.util.ArrayList;

public class HistoryRankList {

    private ArrayList<HistoryRankInfo> historyList;

    public HistoryRankList() {

    }

    public ArrayList<HistoryRankInfo> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(ArrayList<HistoryRankInfo> historyList) {
        this.historyList = historyList;
    }
}

/*
 * Wraps a list of CompetitionMedalHistory records together with a separate compCount.
 */
package com.zaltatro.dto.sing.achievement;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class CompetitionMedalHistoryList {

    /**
     * Null until setCompList runs, unlike the lists in AchievementList, so callers must check
     * before iterating; compCount is stored on its own and is not derived from the list size.
     */
    private List<CompetitionMedalHistory> compList;
    private int compCount;

    public CompetitionMedalHistoryList() {
        // reference the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<CompetitionMedalHistory> getCompList() {
        return compList;
    }

    public void setCompList(List<CompetitionMedalHistory> compList) {
        this.compList = compList;
    }

    public int getCompCount() {
        return compCount;
    }

    public void setCompCount(int compCount) {
        this.compCount = compCount;
    }
}

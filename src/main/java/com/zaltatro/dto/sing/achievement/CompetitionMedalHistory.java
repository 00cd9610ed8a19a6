/*
 * One competition medal record: a yearMonth string with an int rank and an int competitionMedal,
 * all set through plain accessors.
 */
package com.zaltatro.dto.sing.achievement;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class CompetitionMedalHistory {


    /**
     * Kept as free text; no format is checked here, so any parsing of year and month falls to the
     * caller.
     */
    private String yearMonth;
    /**
     * rank and competitionMedal default to 0 until their setters run.
     */
    private int rank;
    private int competitionMedal;

    public CompetitionMedalHistory() {
        // reference the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCompetitionMedal() {
        return competitionMedal;
    }

    public void setCompetitionMedal(int competitionMedal) {
        this.competitionMedal = competitionMedal;
    }
}

/*
 * Holds one user's achievement summary: three RankInfo blocks (rich, honor and competition), a
 * count and a head image string, each read and written through plain accessors. The constructor
 * fills all three rank blocks with fresh, all-zero RankInfo objects, so their getters return
 * non-null values until a setter stores null.
 */
package com.zaltatro.dto.sing.achievement;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class AchievementInfo {

    private RankInfo richRankInfo;
    private RankInfo honorRankInfo;
    private RankInfo competitionRankInfo;
    private int count;
    private String headimg;

    /**
     * Besides building the three empty rank blocks, prints the Hack class object to standard
     * output only when SupportConfig.hackEnabled is true; count starts at 0 and headimg at null.
     */
    public AchievementInfo() {
        // reference the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        richRankInfo = new RankInfo();
        honorRankInfo = new RankInfo();
        competitionRankInfo = new RankInfo();
    }

    public RankInfo getRichRankInfo() {
        return richRankInfo;
    }

    /**
     * Stores the given reference as is, so passing null here makes getRichRankInfo return null
     * from then on; the same holds for the other two rank setters.
     */
    public void setRichRankInfo(RankInfo richRankInfo) {
        this.richRankInfo = richRankInfo;
    }

    public RankInfo getHonorRankInfo() {
        return honorRankInfo;
    }

    public void setHonorRankInfo(RankInfo honorRankInfo) {
        this.honorRankInfo = honorRankInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public RankInfo getCompetitionRankInfo() {
        return competitionRankInfo;
    }

    public void setCompetitionRankInfo(RankInfo competitionRankInfo) {
        this.competitionRankInfo = competitionRankInfo;
    }

    /**
     * Four int counters plus isHasAchievement, all starting at 0 since the constructor sets no
     * field; isHasAchievement is an int, not a boolean, so callers compare it as a number.
     */
    public static class RankInfo {
        private int firstNum;
        private int secondNum;
        private int thirdNum;
        private int fourthNum;
        private int isHasAchievement;

        public RankInfo() {
            // reference the hotfix Hack class
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public int getFirstNum() {
            return firstNum;
        }

        public void setFirstNum(int firstNum) {
            this.firstNum = firstNum;
        }

        public int getSecondNum() {
            return secondNum;
        }

        public void setSecondNum(int secondNum) {
            this.secondNum = secondNum;
        }

        public int getThirdNum() {
            return thirdNum;
        }

        public void setThirdNum(int thirdNum) {
            this.thirdNum = thirdNum;
        }

        public int getIsHasAchievement() {
            return isHasAchievement;
        }

        public void setIsHasAchievement(int isHasAchievement) {
            this.isHasAchievement = isHasAchievement;
        }

        public int getFourthNum() {
            return fourthNum;
        }

        public void setFourthNum(int fourthNum) {
            this.fourthNum = fourthNum;
        }
    }
}

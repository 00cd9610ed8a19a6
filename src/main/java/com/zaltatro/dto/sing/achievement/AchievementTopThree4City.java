/*
 * Pairs an honor top-three list with a rich top-three list, using the same element types as
 * HonorInfo and RichInfo in AchievementList, so those lists can be passed between the classes
 * unchanged. Both fields stay null until their setters run, because the constructor only does the
 * SupportConfig.hackEnabled check.
 */
package com.zaltatro.dto.sing.achievement;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class AchievementTopThree4City {

    private List<HonorTopThreeListEntity> honorTopThreeList;
    private List<RichTopThreeListEntity> richTopThreeList;

    public AchievementTopThree4City() {
        // reference the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void setHonorTopThreeList(List<HonorTopThreeListEntity> honorTopThreeList) {
        this.honorTopThreeList = honorTopThreeList;
    }

    public void setRichTopThreeList(List<RichTopThreeListEntity> richTopThreeList) {
        this.richTopThreeList = richTopThreeList;
    }

    public List<HonorTopThreeListEntity> getHonorTopThreeList() {
        return honorTopThreeList;
    }

    public List<RichTopThreeListEntity> getRichTopThreeList() {
        return richTopThreeList;
    }
}

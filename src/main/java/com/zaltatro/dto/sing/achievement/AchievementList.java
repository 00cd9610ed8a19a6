/*
 * Carries two ranked lists, honor entries and rich entries, each with its own count. The
 * constructor starts both lists as empty ArrayLists, while the counts start at 0 and are set on
 * their own, so nothing here keeps richCount or honorCount equal to the size of its list.
 * HonorInfo and RichInfo each hold a city, a rank, a kvid, a creation time and a top-three list of
 * entity objects.
 */
package com.zaltatro.dto.sing.achievement;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

public class AchievementList {

    private List<HonorInfo> honorList;
    private List<RichInfo> richList;
    private int richCount;
    private int honorCount;

    public AchievementList() {
        // reference the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        honorList = new ArrayList<HonorInfo>();
        richList = new ArrayList<RichInfo>();
    }

    /**
     * Returns the stored number, which may differ from getRichList().size(); only setRichCount
     * changes it.
     */
    public int getRichCount() {
        return richCount;
    }

    public void setRichCount(int richCount) {
        this.richCount = richCount;
    }

    public int getHonorCount() {
        return honorCount;
    }

    public void setHonorCount(int honorCount) {
        this.honorCount = honorCount;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through the result changes this
     * object; it is non-null unless setHonorList was given null.
     */
    public List<HonorInfo> getHonorList() {
        return honorList;
    }

    public void setHonorList(List<HonorInfo> honorList) {
        this.honorList = honorList;
    }

    public List<RichInfo> getRichList() {
        return richList;
    }

    /**
     * Replaces the list reference without copying, so later changes to the caller's list show up
     * here too.
     */
    public void setRichList(List<RichInfo> richList) {
        this.richList = richList;
    }


    /**
     * One honor entry tied to an opus (opusId, opusName) and a city; unlike the outer lists,
     * honorTopThreeList is not created by the constructor and stays null until
     * setHonorTopThreeList is called.
     */
    public static class HonorInfo {

        private long kvid;
        private long createTime;
        /**
         * 作品名
         */
        private String opusName;

        /**
         * Plain int with default 0, so an entry whose rank was never set reads as 0.
         */
        private int rank;

        /**
         * 作品id
         */
        private long opusId;

        /**
         * 城市
         */
        private String cityName;
        /**
         * 城市CODE
         */
        private int cityCode;
        private List<HonorTopThreeListEntity> honorTopThreeList;

        public HonorInfo() {
            // reference the hotfix Hack class
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public long getKvid() {
            return kvid;
        }

        public void setKvid(long kvid) {
            this.kvid = kvid;
        }

        public String getOpusName() {
            return opusName;
        }

        public void setOpusName(String opusName) {
            this.opusName = opusName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public long getOpusId() {
            return opusId;
        }

        public void setOpusId(long opusId) {
            this.opusId = opusId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getCityCode() {
            return cityCode;
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        public List<HonorTopThreeListEntity> getHonorTopThreeList() {
            return honorTopThreeList;
        }

        public void setHonorTopThreeList(List<HonorTopThreeListEntity> honorTopThreeList) {
            this.honorTopThreeList = honorTopThreeList;
        }
    }

    /**
     * One rich entry; spend is kept as a String rather than a number, so any arithmetic on it
     * needs parsing by the caller.
     */
    public static class RichInfo {

        private String spend;
        private long createTime;

        private int rank;

        private long kvid;
        /**
         * 城市
         */
        private String cityName;

        public RichInfo() {
            // reference the hotfix Hack class
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public long getKvid() {
            return kvid;
        }

        public void setKvid(long kvid) {
            this.kvid = kvid;
        }

        /**
         * 城市CODE
         */
        private int cityCode;

        public String getSpend() {
            return spend;
        }

        public void setSpend(String spend) {
            this.spend = spend;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getCityCode() {
            return cityCode;
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        /**
         * Declared after the accessors but initialised like any other field: null until
         * setRichTopThreeList is called, since the constructor does not create it.
         */
        private List<RichTopThreeListEntity> richTopThreeList;

        public List<RichTopThreeListEntity> getRichTopThreeList() {
            return richTopThreeList;
        }

        public void setRichTopThreeList(List<RichTopThreeListEntity> richTopThreeList) {
            this.richTopThreeList = richTopThreeList;
        }
    }
}

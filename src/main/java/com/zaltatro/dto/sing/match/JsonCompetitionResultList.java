/*
 * Carries a list of MyCompetitionResultEntity records together with a timestamp value, as plain
 * fields with accessors and no validation.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

/*
 * 天梯赛比赛结果有关的信息存储的数据类，
 *
 */
public class JsonCompetitionResultList {

    /**
     * Stored as the long it is given and 0 until set; this class never reads or compares it.
     */
    private long currentTime;
    private List<MyCompetitionResultEntity> competitionResultList;

    public JsonCompetitionResultList() {

    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public List<MyCompetitionResultEntity> getCompetitionResultList() {
        return competitionResultList;
    }

    public void setCompetitionResultList(final List<MyCompetitionResultEntity> competitionResultList) {
        this.competitionResultList = competitionResultList;
    }
}

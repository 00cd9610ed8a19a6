/*
 * Wraps the list of MatchBestSongInfo entries under the field name dayMvpList. The getter returns
 * the stored reference, which is null until set.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class MatchBestSongInfoList {
    private List<MatchBestSongInfo> dayMvpList;

    public MatchBestSongInfoList() {

    }

    public List<MatchBestSongInfo> getDayMvpList() {
        return dayMvpList;
    }

    public void setDayMvpList(List<MatchBestSongInfo> dayMvpList) {
        this.dayMvpList = dayMvpList;
    }

}

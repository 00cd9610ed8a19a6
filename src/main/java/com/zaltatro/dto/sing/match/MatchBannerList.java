/*
 * Wraps a list of MatchBanner entries and stores the caller's list reference directly. The list is
 * null until set.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class MatchBannerList {

    private List<MatchBanner> bannerList;

    public MatchBannerList() {

    }

    public List<MatchBanner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<MatchBanner> bannerList) {
        this.bannerList = bannerList;
    }
}

/*
 * Holds a single banner string; MatchBannerList groups several of these.
 */
package com.zaltatro.dto.sing.match;

public class MatchBanner {

    private String banner;

    public MatchBanner() {

    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

}

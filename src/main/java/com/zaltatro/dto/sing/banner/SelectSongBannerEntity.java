/*
 * Holds the banner list for the song selection screen.
 */
package com.zaltatro.dto.sing.banner;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SelectSongBannerEntity {

    public List<SelectSongBanner> banner;

    public SelectSongBannerEntity() {
        // reference the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the public banner field, so code that goes by field names sees banner while code
     * that goes by these accessors sees bannerList; the list is null until set.
     */
    public List<SelectSongBanner> getBannerList() {
        return banner;
    }

    public void setBannerList(List<SelectSongBanner> banner) {
        this.banner = banner;
    }
}

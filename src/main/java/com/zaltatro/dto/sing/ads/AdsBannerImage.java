/*
 * Describes one advertising banner image: an id, the image url, a gotype with a goUrl, and a
 * themeId, all plain fields with accessors.
 */
package com.zaltatro.dto.sing.ads;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class AdsBannerImage {
    private int bannerId;
    private String url;
    /**
     * No gotype values are defined in this class, and nothing here checks that goUrl is set for a
     * given gotype; the ints default to 0 and the strings to null.
     */
    private int gotype;
    private String goUrl;
    private int themeId;

    public AdsBannerImage() {
        // reference the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getGotype() {
        return gotype;
    }

    public void setGotype(int gotype) {
        this.gotype = gotype;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
}

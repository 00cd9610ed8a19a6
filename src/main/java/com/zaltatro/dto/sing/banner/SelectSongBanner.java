/*
 * Describes one banner shown on the song selection screen: its jump type, title, image url, target
 * goUrl, theme, module, version range, region, platform and a show flag. Every field is public and
 * also has accessors, so direct field writes and setter calls change the same state. BannerType
 * collects the int codes that the type field is meant to hold.
 */
package com.zaltatro.dto.sing.banner;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SelectSongBanner {
    public static class BannerType {

        /**
         * 本地内部跳转
         */
        public static final int TYPE_INNER = 1;

        /**
         * 跳转至歌曲
         */
        public static final int TYPE_SONG = 2;

        /**
         * 跳转至专题
         */
        public static final int TYPE_SPECIAL = 3;

        /**
         * BannerType only holds constants; its constructor just does the SupportConfig.hackEnabled
         * check.
         */
        public BannerType() {
            // reference the hotfix Hack class
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 1:跳转至本地内部
     * 2:跳转至作品
     * 3:跳转至专题
     */
    public int type;
    public String title;

    /**
     * banner图地址
     */
    public String url;

    /**
     * banner图的跳转地址
     */
    public String goUrl;

    /**
     * 所属主题
     */
    public String themeType;

    public String moduleId;

    /**
     * version and versionEnd are kept as strings and never compared here, so any range check on
     * them is done by the caller.
     */
    public String version;
    public String versionEnd;
    public int region;
    public int plathform;
    /**
     * Defaults to false; the accessor pair is isShow() and setIsShow(boolean).
     */
    public boolean isShow;

    public SelectSongBanner() {
        // reference the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; nothing here limits the value to the BannerType codes 1 to 3.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionEnd() {
        return versionEnd;
    }

    public void setVersionEnd(String versionEnd) {
        this.versionEnd = versionEnd;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public int getPlathform() {
        return plathform;
    }

    public void setPlathform(int plathform) {
        this.plathform = plathform;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }
}

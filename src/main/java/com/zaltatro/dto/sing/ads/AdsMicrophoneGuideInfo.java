/*
 * Mutable holder for pid, picPath and showStatus, each with a plain getter and setter that check
 * nothing; unset fields keep Java defaults, 0 or null. The constructor only prints the Hack class
 * when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.dto.sing.ads;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class AdsMicrophoneGuideInfo {

    private int pid;
    private String picPath;
    private int showStatus;

    public AdsMicrophoneGuideInfo() {
        if (SupportConfig.hackEnabled) System.out.println(Hack.class);
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }
}

/*
 * Holds an imgUrls value and a timestamp. imgUrls is a single String rather than a list, so
 * callers receive it unparsed.
 */
package com.zaltatro.dto.sing.match;

public class JudgeMasks {

    public JudgeMasks() {

    }

    private String imgUrls;
    private long currentTime;

    public String getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}

/*
 * Holds supportRate, voterNum and currentTime values. The first two share their names and int
 * types with the fields in JudgesMainItem, so they can be copied onto an item field by field.
 */
package com.zaltatro.dto.sing.match;

public class JudgesVotedResponse {

    private int supportRate;
    private int voterNum;
    /**
     * A long timestamp that defaults to 0 until set; this class never reads or compares it.
     */
    private long currentTime;

    public JudgesVotedResponse() {

    }

    public int getSupportRate() {
        return supportRate;
    }

    public void setSupportRate(int supportRate) {
        this.supportRate = supportRate;
    }

    public int getVoterNum() {
        return voterNum;
    }

    public void setVoterNum(int voterNum) {
        this.voterNum = voterNum;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}

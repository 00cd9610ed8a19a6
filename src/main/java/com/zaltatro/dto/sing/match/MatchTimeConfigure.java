/*
 * Holds three schedule values as strings (restStart, restEnd and resultTime) with plain setters
 * and getters. No code here parses them, so their format is whatever the caller stores.
 */
package com.zaltatro.dto.sing.match;

public class MatchTimeConfigure {

    private String restStart;
    private String restEnd;
    private String resultTime;

    public MatchTimeConfigure() {
    }

    public String getRestStart() {
        return restStart;
    }

    public void setRestStart(String restStart) {
        this.restStart = restStart;
    }

    public String getRestEnd() {
        return restEnd;
    }

    public void setRestEnd(String restEnd) {
        this.restEnd = restEnd;
    }

    public String getResultTime() {
        return resultTime;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }
}

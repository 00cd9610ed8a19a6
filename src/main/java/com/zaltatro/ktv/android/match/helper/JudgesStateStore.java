package com.zaltatro.ktv.android.match.helper;

import com.zaltatro.common.module.pref.PrefUtil;

/**
 * What the voting page keeps between visits, in the prefs: the listen and vote tips dismissed (for
 * good, or for one device), the red point of each judge's history link with the day it was
 * fetched for, and the masks fetched.
 */
public class JudgesStateStore {

    private static final JudgesStateStore INSTANCE = new JudgesStateStore();

    public static JudgesStateStore getInstance() {
        return INSTANCE;
    }

    public boolean isListenTipsDismissed() {
        return PrefUtil.getBoolean("keyJudgesListenTips", false);
    }

    public boolean isListenTipsDismissedFor(String deviceId) {
        return PrefUtil.getBoolean("keyJudgesListenTips_" + deviceId, false);
    }

    public void dismissListenTips() {
        PrefUtil.putBoolean("keyJudgesListenTips", true);
    }

    public void dismissListenTipsFor(String deviceId) {
        PrefUtil.putBoolean("keyJudgesListenTips_" + deviceId, true);
    }

    public boolean isVoteTipsDismissed() {
        return PrefUtil.getBoolean("keyJudgesVoteTips", false);
    }

    public boolean isVoteTipsDismissedFor(String deviceId) {
        return PrefUtil.getBoolean("keyJudgesVoteTips_" + deviceId, false);
    }

    public void dismissVoteTips() {
        PrefUtil.putBoolean("keyJudgesVoteTips", true);
    }

    public void dismissVoteTipsFor(String deviceId) {
        PrefUtil.putBoolean("keyJudgesVoteTips_" + deviceId, true);
    }

    public void setRedPointVisible(int matchId, boolean visible) {
        PrefUtil.putBoolean("keyJudgesRedPoint_" + matchId, visible);
    }

    public boolean isRedPointVisible(int matchId) {
        return PrefUtil.getBoolean("keyJudgesRedPoint_" + matchId, false);
    }

    /** The day (yyyy-MM-dd) the judge's red point was fetched for; null before. */
    public String getVoteDay(int matchId) {
        return PrefUtil.getString("keyJudgesRedPointDay_" + matchId, null);
    }

    public void saveRedPointDay(int matchId, String day) {
        PrefUtil.putString("keyJudgesRedPointDay_" + matchId, day);
    }

    /** The masks saved under that time; null when others (or none) were saved. */
    public String loadJudgeMasksJson(long time) {
        return PrefUtil.getLong("keyJudgesMasksTime", 0) == time ? PrefUtil.getString("keyJudgesMasks", null) : null;
    }

    public void saveJudgeMasksJson(long time, String json) {
        PrefUtil.putLong("keyJudgesMasksTime", time);
        PrefUtil.putString("keyJudgesMasks", json);
    }
}

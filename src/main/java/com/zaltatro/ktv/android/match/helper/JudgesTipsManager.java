/*
 * Keeps in the prefs whether the voting page's switch tip was shown, through one shared instance;
 * the flag reads false until markSwitchTipsShown sets it true.
 */
package com.zaltatro.ktv.android.match.helper;

import com.zaltatro.common.module.pref.PrefUtil;

/**
 * Remembers the voting page's one-time tips.
 */
public class JudgesTipsManager {

    private static final JudgesTipsManager INSTANCE = new JudgesTipsManager();

    public static JudgesTipsManager getInstance() {
        return INSTANCE;
    }

    public boolean hasShownSwitchTips() {
        return PrefUtil.getBoolean("keyJudgesSwitchTipsShown", false);
    }

    public void markSwitchTipsShown() {
        PrefUtil.putBoolean("keyJudgesSwitchTipsShown", true);
    }
}

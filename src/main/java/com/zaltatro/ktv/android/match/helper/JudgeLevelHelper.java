package com.zaltatro.ktv.android.match.helper;

/**
 * Judge levels: level L (from 1) starts at 50 * L * (L - 1) experience, so 100 for level 2, 300
 * for level 3 and 600 for level 4.
 */
public class JudgeLevelHelper {

    public static int getLevel(int experience) {
        int level = 1;
        while (getLevelExperience(level + 1) <= experience) {
            level++;
        }
        return level;
    }

    /** The experience the level starts at. */
    public static int getLevelExperience(int level) {
        return 50 * level * (level - 1);
    }
}

package com.zaltatro.ktv.android.match.helper;

import com.zaltatro.common.module.pref.PrefUtil;

/**
 * When the day's votes get their result.
 */
public class JudgeDateHelper {

    /** The result time last fetched (see MatchTimeCache), 18:00 before any. */
    public static String getVotedResultDate() {
        return PrefUtil.getString("keyKtvMatchResultTime", "18:00");
    }
}

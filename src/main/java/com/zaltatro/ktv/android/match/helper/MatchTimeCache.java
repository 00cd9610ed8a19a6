package com.zaltatro.ktv.android.match.helper;

import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;

/**
 * The match times last fetched (MatchTimeRequest), kept in the prefs.
 */
public class MatchTimeCache {

    /** Null until the result time was fetched once. */
    public static MatchTimeConfigure getConfig() {
        String resultTime = PrefUtil.getString("keyKtvMatchResultTime", null);
        if (resultTime == null) {
            return null;
        }
        MatchTimeConfigure configure = new MatchTimeConfigure();
        configure.setRestStart(PrefUtil.getString("keyKtvMatchRestStartTime", null));
        configure.setRestEnd(PrefUtil.getString("keyKtvMatchRestEndTime", null));
        configure.setResultTime(resultTime);
        return configure;
    }
}

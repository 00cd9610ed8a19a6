package com.zaltatro.common.statistics;

import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.utils.Logger;

/**
 * Records statistics entries in the app's log (tag "Statistics"); nothing is sent anywhere.
 */
public class StatisticsReporter {

    static final String TAG = "Statistics";

    /**
     * immediately marks an entry that would not wait for a batch.
     */
    public static void report(CsccEntity entity, boolean immediately) {
        Logger.info(TAG, entity + (immediately ? " immediately" : ""));
    }
}

package com.zaltatro.ktv.statistics;

import android.content.Context;

import com.zaltatro.common.utils.Logger;

/**
 * The KTV team's own statistics of uploads and shares, written to the app's log.
 */
public class KtvWorkTeamStatis {

    private static final String TAG = "KtvWorkTeamStatis";

    public static void onEvent(Context context, String eventId, String value) {
        Logger.debug(TAG, eventId + "#" + value);
    }

    public static void onClickEvent(Context context, String eventId) {
        Logger.debug(TAG, eventId);
    }
}

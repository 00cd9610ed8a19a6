package com.zaltatro.ktv.android.dynamic.helper;

import com.zaltatro.dto.sing.event.EventInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the feed rows the server marks as hidden.
 */
public class EventFilter {

    /** The rows to show, in a new list that may be changed. */
    public static List<EventInfo> filterHidden(List<EventInfo> events) {
        List<EventInfo> shown = new ArrayList<EventInfo>();
        for (EventInfo event : events) {
            if (!event.isNeedHide()) {
                shown.add(event);
            }
        }
        return shown;
    }
}

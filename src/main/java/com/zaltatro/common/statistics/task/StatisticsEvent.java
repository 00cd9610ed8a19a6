package com.zaltatro.common.statistics.task;

/**
 * A statistics event, known by its id.
 */
public class StatisticsEvent {

    private final int eventId;

    public StatisticsEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}

package com.zaltatro.common.statistics.task;

import android.content.Context;

import com.zaltatro.common.utils.Logger;

/**
 * Records one statistics event in the app's log when run; a subclass tells which events are special.
 */
public abstract class AbstractStatisticsTask implements Runnable {

    protected final Context context;

    private final StatisticsEvent event;

    public AbstractStatisticsTask(Context context, StatisticsEvent event) {
        this.context = context;
        this.event = event;
    }

    public StatisticsEvent getEvent() {
        return event;
    }

    protected boolean isSpecialEvent() {
        return false;
    }

    @Override
    public void run() {
        Logger.info("Statistics", "event " + event.getEventId() + (isSpecialEvent() ? " special" : ""));
    }
}

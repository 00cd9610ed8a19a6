/*
 * A statistics task that treats events with ids 79, 80 and 81 as special and all other events as
 * not.
 */
package com.zaltatro.ktv.android.common.statistics;

import android.content.Context;

import com.zaltatro.common.statistics.task.AbstractStatisticsTask;
import com.zaltatro.common.statistics.task.StatisticsEvent;

public class KtvStatisticsHelper extends AbstractStatisticsTask {

	public KtvStatisticsHelper(Context context, StatisticsEvent config) {
		super(context, config);
	}

	@Override
	protected boolean isSpecialEvent() {
		switch (getEvent().getEventId()) {
		case 79:
		case 80:
		case 81:
			return true;

		default:
			return false;
		}
	}
}

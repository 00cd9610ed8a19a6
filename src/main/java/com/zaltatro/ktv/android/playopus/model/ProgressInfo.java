/*
 * Groups offset, duration and startTime; with no constructor, all three start at 0.
 */
package com.zaltatro.ktv.android.playopus.model;

import com.zaltatro.ktv.android.common.base.BaseData;

public class ProgressInfo extends BaseData {

	public int offset;
	public int duration;
	public long startTime;

}

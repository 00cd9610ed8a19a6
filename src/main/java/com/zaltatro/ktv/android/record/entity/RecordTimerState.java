/*
 * A mutable timer record holding an end time plus recording and paused flags, each changed only
 * through its plain setter.
 */
package com.zaltatro.ktv.android.record.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RecordTimerState {
	private long endTime;
	private boolean recording;
	private boolean paused;

	public RecordTimerState() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// The end time starts at -1, unlike startTime in RecordTimingState, which starts at 0.
		// Both flags start false.
		endTime = -1;
		recording = false;
		paused = false;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
}

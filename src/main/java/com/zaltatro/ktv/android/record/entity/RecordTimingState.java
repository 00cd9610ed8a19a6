/*
 * A mutable timing record holding a start time plus recording and paused flags, set through
 * independent setters with no cross-checks, so paused may be true while recording is false.
 */
package com.zaltatro.ktv.android.record.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RecordTimingState {
	private long startTime;
	private boolean recording;
	private boolean paused;

	public RecordTimingState() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// A new state starts at time 0, not recording and not paused.
		startTime = 0;
		recording = false;
		paused = false;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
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

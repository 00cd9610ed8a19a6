/*
 * Pairs a list of JudgeDaySummary days with a long currentTime; both are plain fields, and the
 * list is stored by reference as passed to its setter.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class JudgeDaySummaryList {

	/**
	 * Declared long; this class sets no unit or range for it.
	 */
	private long currentTime;
	private List<JudgeDaySummary> judgeDaySummaryList;

	public JudgeDaySummaryList() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public List<JudgeDaySummary> getJudgeDaySummaryList() {
		return judgeDaySummaryList;
	}

	public void setJudgeDaySummaryList(List<JudgeDaySummary> judgeDaySummaryList) {
		this.judgeDaySummaryList = judgeDaySummaryList;
	}
}

/*
 * Wraps only a list of JudgeVoteDetail, the same element type JudgeDaySummary carries, without the
 * day-level counts or date.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class JudgeVoteDetailList {

	/**
	 * Null until setJudgeVoteDetailList is called; the setter keeps the caller's list rather than
	 * a copy.
	 */
	private List<JudgeVoteDetail> judgeVoteDetailList;

	public JudgeVoteDetailList() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public List<JudgeVoteDetail> getJudgeVoteDetailList() {
		return judgeVoteDetailList;
	}

	public void setJudgeVoteDetailList(List<JudgeVoteDetail> judgeVoteDetailList) {
		this.judgeVoteDetailList = judgeVoteDetailList;
	}
}

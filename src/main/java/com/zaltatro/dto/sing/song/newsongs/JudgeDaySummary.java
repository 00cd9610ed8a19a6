/*
 * Summarizes one day of judging: a date string, whether a result exists, total and win counts with
 * a ready-made rate string, a gift id, a medal, a group index, and the list of JudgeVoteDetail
 * entries behind it.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class JudgeDaySummary {

	private String dateStr;
	/**
	 * hasResult is an int, not a boolean; this class gives no meaning to its values.
	 */
	private int hasResult;
	private int totalNum;
	private int winNum;
	/**
	 * winRate is stored as text beside winNum and totalNum and is not recomputed from them here,
	 * so the three can disagree if they are set separately.
	 */
	private String winRate;
	private int giftId;
	private int medal;
	private int groupIndex;
	private List<JudgeVoteDetail> judgeVoteDetailList;

	public JudgeDaySummary() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public int getHasResult() {
		return hasResult;
	}

	public void setHasResult(int hasResult) {
		this.hasResult = hasResult;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getWinNum() {
		return winNum;
	}

	public void setWinNum(int winNum) {
		this.winNum = winNum;
	}

	public String getWinRate() {
		return winRate;
	}

	public void setWinRate(String winRate) {
		this.winRate = winRate;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getMedal() {
		return medal;
	}

	public void setMedal(int medal) {
		this.medal = medal;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public List<JudgeVoteDetail> getJudgeVoteDetailList() {
		return judgeVoteDetailList;
	}

	public void setJudgeVoteDetailList(List<JudgeVoteDetail> judgeVoteDetailList) {
		this.judgeVoteDetailList = judgeVoteDetailList;
	}
}

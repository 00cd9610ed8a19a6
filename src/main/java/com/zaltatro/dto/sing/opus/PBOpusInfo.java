/*
 * Pairs an OpusBaseInfo with four int counters: listens, praises, comments and gifts. Only the
 * setters change them, with no bounds or increment logic, so a new object reads 0 for each counter
 * and null for baseInfo.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class PBOpusInfo {

	private OpusBaseInfo baseInfo;
	private int listenNum;
	private int praiseNum;
	private int commentNum;
	private int giftNum;

	public PBOpusInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public OpusBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(OpusBaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}
}

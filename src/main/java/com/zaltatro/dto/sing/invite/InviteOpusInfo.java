/*
 * Combines an InviteOpusBaseInfo with five interaction counters: comments, flowers, gifts,
 * forwards and listens.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 作品的基本信息和互动信息
 */
public class InviteOpusInfo {

	/**
	 * baseInfo stays null until setBaseInfo while the counters start at 0, so a fresh object reads
	 * as an opus with no interactions and no details.
	 */
	private InviteOpusBaseInfo baseInfo;
	private int commentNum;// 收到评论的总数
	private int praiseNum;// 总的鲜花数
	private int giftNum;// 总的礼物数量
	private int forwardNum;// 总的转发数
	private int listenNum;// 总的收听数
	
	public InviteOpusInfo() {
		// When SupportConfig.hackEnabled is true the constructor prints the Hack class to standard
		// output; otherwise construction does nothing else.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public InviteOpusBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(InviteOpusBaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}
}

/*
 * Holds a player's K-coin account state: balance, discount progress, withdrawal limits and counts,
 * frozen amount, blacklist flag, FAQ text, a KBeanDiscount notice and the linked WithdrawFans
 * list. It only stores values; no field is computed from another here.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.withdraw.WithdrawFans;

import java.util.List;

public class MyKBean {

	/**
	 * kNum, totalKNum and nowKNum are long, while lowestKNum and frozen are int, so those two
	 * cannot exceed Integer.MAX_VALUE.
	 */
	private long kNum;// K币数
	private long playerId;
	
	private int discount;// 该玩家折扣
	private long totalKNum;// 累计充值数
	private long nowKNum;// 距下一折扣
	private int lowestKNum;// 最低可提取K币数
	private int frozen;// 当前冻结的K币数
	/**
	 * isBlack is an int flag, not a boolean; the constructor sets it to 0 explicitly, which
	 * matches the int default.
	 */
	private int isBlack;// 是否为黑名单
	private int drawCount;// 当前可提取次数
	private int allowCount;// 当前允许每天提取次数
	private int remainTime;// 服务器时间与月底时间差
	
	private String commonQue;// 常见问题
	private KBeanDiscount withdrawNotice;// 剩余折扣 和 下一折扣
	/**
	 * withdrawFansList comes from the withdraw package and stays null until setWithdrawFansList;
	 * setters store references as given.
	 */
	private List<WithdrawFans> withdrawFansList;// 关联经纪人列表
	
	
	public MyKBean(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		isBlack = 0;
	}
	
	
	public int getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}


	public int getIsBlack() {
		return isBlack;
	}


	public void setIsBlack(int isBlack) {
		this.isBlack = isBlack;
	}


	public int getAllowCount() {
		return allowCount;
	}

	public void setAllowCount(int allowCount) {
		this.allowCount = allowCount;
	}

	public int getLowestKNum() {
		return lowestKNum;
	}

	public void setLowestKNum(int lowestKNum) {
		this.lowestKNum = lowestKNum;
	}

	public KBeanDiscount getWithdrawNotice() {
		return withdrawNotice;
	}

	public void setWithdrawNotice(KBeanDiscount withdrawNotice) {
		this.withdrawNotice = withdrawNotice;
	}

	public List<WithdrawFans> getWithdrawFansList() {
		return withdrawFansList;
	}

	public void setWithdrawFansList(List<WithdrawFans> withdrawFansList) {
		this.withdrawFansList = withdrawFansList;
	}

	public String getCommonQue() {
		return commonQue;
	}

	public void setCommonQue(String commonQue) {
		this.commonQue = commonQue;
	}

	/**
	 * The accessors are spelled getkNum and setkNum with a lowercase k, so code calling them must
	 * use that exact spelling.
	 */
	public long getkNum() {
		return kNum;
	}

	public void setkNum(long kNum) {
		this.kNum = kNum;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public long getNowKNum() {
		return nowKNum;
	}

	public void setNowKNum(long nowKNum) {
		this.nowKNum = nowKNum;
	}

	public long getTotalKNum() {
		return totalKNum;
	}

	public void setTotalKNum(long totalKNum) {
		this.totalKNum = totalKNum;
	}

	public int getDrawCount() {
		return drawCount;
	}

	public void setDrawCount(int drawCount) {
		this.drawCount = drawCount;
	}

	public int getFrozen() {
		return frozen;
	}

	public void setFrozen(int frozen) {
		this.frozen = frozen;
	}

	public long getPlayerId() {
		return playerId;
	}

	public void setPlayerId(long playerId) {
		this.playerId = playerId;
	}
}

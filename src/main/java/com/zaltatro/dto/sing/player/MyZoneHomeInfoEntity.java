/*
 * Mutable bean of numbers: kNum and lowestKNum, a discount, a coin total, PK and judge scores, and
 * counts of followed works, gift storage, songs initiated and received, and favourite works. It
 * has only getters and setters, so values pass through unchanged and each starts at 0.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.android.support.config.SupportConfig;

public class MyZoneHomeInfoEntity {
	private long kNum;
	private int discount;
	private long totalKb;		//唱币
	private int pkScore;
	private int judgeScore;
	private int opusFollowNum;
	private int giftStorageNum;	//礼物仓库
	private int initiateSong;	//发起唱歌
	private int receivedSong;	//收到唱歌
	private int favOpusNum;
	private long lowestKNum;
    
	public MyZoneHomeInfoEntity() {
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
	}
	
	/**
	 * The accessors are spelled getkNum and setkNum with a lower-case k. Renaming them changes the
	 * method names that every caller sees.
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
	/**
	 * A long coin total, matching the totalKb field in MyHomeInfoEntity.
	 */
	public long getTotalKb() {
		return totalKb;
	}
	public void setTotalKb(long totalKb) {
		this.totalKb = totalKb;
	}

	public int getPkScore() {
		return pkScore;
	}

	public void setPkScore(int pkScore) {
		this.pkScore = pkScore;
	}

	public int getJudgeScore() {
		return judgeScore;
	}

	public void setJudgeScore(int judgeScore) {
		this.judgeScore = judgeScore;
	}

	public int getOpusFollowNum() {
		return opusFollowNum;
	}
	public void setOpusFollowNum(int opusFollowNum) {
		this.opusFollowNum = opusFollowNum;
	}


	public int getGiftStorageNum() {
		return giftStorageNum;
	}


	public void setGiftStorageNum(int giftStorageNum) {
		this.giftStorageNum = giftStorageNum;
	}


	public int getInitiateSong() {
		return initiateSong;
	}


	public void setInitiateSong(int initiateSong) {
		this.initiateSong = initiateSong;
	}


	public int getReceivedSong() {
		return receivedSong;
	}


	public void setReceivedSong(int receivedSong) {
		this.receivedSong = receivedSong;
	}

	public int getFavOpusNum() {
		return favOpusNum;
	}

	public void setFavOpusNum(int favOpusNum) {
		this.favOpusNum = favOpusNum;
	}

	public long getLowestKNum() {
		return lowestKNum;
	}

	public void setLowestKNum(long lowestKNum) {
		this.lowestKNum = lowestKNum;
	}
}

/*
 * Mutable bean of counters: coin total, songs initiated and received, works, albums, achievements
 * and gift storage. It has no logic beyond getters and setters, so each counter is 0 until its
 * setter is called.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.android.support.config.SupportConfig;

public class MyHomeInfoEntity {
	private long totalKb;		//唱币
	private int initiateSong;	//发起唱歌
	private int receivedSong;	//收到唱歌
	private int opusNum;
	private int albumNum;	//专辑个数
	private int achievementNum;	//成就
	private int giftStorageNum;	//礼物仓库
    
	public MyHomeInfoEntity() {
		 // Runs only when SupportConfig.hackEnabled is true. It prints the Hack class and leaves every
		 // field untouched.
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
	}
	
	public int getOpusNum() {
		return opusNum;
	}
	public void setOpusNum(int opusNum) {
		this.opusNum = opusNum;
	}

	/**
	 * totalKb is the only long in this class; the other counters are int and top out at
	 * 2147483647.
	 */
	public long getTotalKb() {
		return totalKb;
	}
	public int getInitiateSong() {
		return initiateSong;
	}
	public int getReceivedSong() {
		return receivedSong;
	}
	public void setTotalKb(long totalKb) {
		this.totalKb = totalKb;
	}
	public void setInitiateSong(int initiateSong) {
		this.initiateSong = initiateSong;
	}
	public void setReceivedSong(int receivedSong) {
		this.receivedSong = receivedSong;
	}
	public int getAchievementNum() {
		return achievementNum;
	}
	public void setAchievementNum(int achievementNum) {
		this.achievementNum = achievementNum;
	}

	public int getAlbumNum() {
		return albumNum;
	}
	public void setAlbumNum(int albumNum) {
		this.albumNum = albumNum;
	}

	public int getGiftStorageNum() {
		return giftStorageNum;
	}
	public void setGiftStorageNum(int giftStorageNum) {
		this.giftStorageNum = giftStorageNum;
	}
}

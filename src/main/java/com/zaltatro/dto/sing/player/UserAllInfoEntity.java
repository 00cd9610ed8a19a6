/*
 * Extends SPlayerInfo with account counters: coin total, degree, songs initiated and received,
 * works, albums and gift storage. Being an SPlayerInfo, an instance can fill any SPlayerInfo slot,
 * such as playInfo in SZonePlayerInfo. Code that holds the subtype also sees these counters.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.android.support.config.SupportConfig;

public class UserAllInfoEntity extends SPlayerInfo {
	private long totalKb;		//酷币
	private int degree;
	private int initiateSong;	//发起唱歌
	private int receivedSong;	//收到唱歌
	private int opusNum;
	private int albumNum;	//专辑个数
	private int giftStorageNum;	//礼物仓库
    
	/**
	 * Java runs SPlayerInfo's no-argument constructor before this body, so the superclass part is
	 * set up before the hackEnabled check.
	 */
	public UserAllInfoEntity() {
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
	}

	public long getTotalKb() {
		return totalKb;
	}

	public int getDegree() {
		return degree;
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
	
	public void setDegree(int degree) {
		this.degree = degree;
	}

	public void setInitiateSong(int initiateSong) {
		this.initiateSong = initiateSong;
	}

	public void setReceivedSong(int receivedSong) {
		this.receivedSong = receivedSong;
	}

	public int getOpusNum() {
		return opusNum;
	}

	public void setOpusNum(int opusNum) {
		this.opusNum = opusNum;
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

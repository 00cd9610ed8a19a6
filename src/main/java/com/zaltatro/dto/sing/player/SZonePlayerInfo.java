/*
 * Groups an SPlayerInfo with profile extras: a constellation code, signature text, coordinates and
 * a showDist value. Beyond getters and setters, its only logic is the two has checks, which treat
 * a coordinate of 0f as not set.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.android.support.config.SupportConfig;

public class SZonePlayerInfo {
	private SPlayerInfo playInfo;
	private int constellation;	//编码值，所在星座
	private String descr;		//个性签名
	private float longitude;
	private float latitude;
	private int showDist;
    
	public SZonePlayerInfo() {
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
	}
	
	public SPlayerInfo getPlayInfo() {
		return playInfo;
	}


	public void setPlayInfo(SPlayerInfo playInfo) {
		this.playInfo = playInfo;
	}


	public int getConstellation() {
		return constellation;
	}

	
	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	
	public String getDescr() {
		return descr;
	}

	
	public void setDescr(String descr) {
		this.descr = descr;
	}

	
	public float getLongitude() {
		return longitude;
	}

	
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	
	public float getLatitude() {
		return latitude;
	}

	
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	
	public int getShowDist() {
		return showDist;
	}

	
	public void setShowDist(int showDist) {
		this.showDist = showDist;
	}

	/**
	 * Same rule as DistanceInfo: 0f or -0f means absent. NaN counts as present, because NaN != 0f
	 * is true.
	 */
	public boolean hasLongitude(){
		return longitude != 0f;
	}
	
	public boolean hasLatitude(){
		return latitude != 0f;
	}
}

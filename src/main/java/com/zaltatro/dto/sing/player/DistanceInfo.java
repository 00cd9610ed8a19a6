/*
 * Plain holder for a position (longitude and latitude), a showDist int and a competition score.
 * hasLongitude and hasLatitude report whether each coordinate is set.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.android.support.config.SupportConfig;

public class DistanceInfo {
	private float longitude;
    private float latitude;
    private int showDist;
    private int competitionMedal; // 竞赛积分或者贡献值
    
    
	public DistanceInfo() {
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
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
	 * 0f counts as not set, so a point exactly on the prime meridian (longitude 0) reads as
	 * missing. -0f compares equal to 0f and is treated as missing too.
	 */
	public boolean hasLongitude(){
		return longitude != 0f;
	}
	
	public boolean hasLatitude(){
		return latitude != 0f;
	}
	public int getCompetitionMedal() {
		return competitionMedal;
	}

	public void setCompetitionMedal(int competitionMedal) {
		this.competitionMedal = competitionMedal;
	}
	
}

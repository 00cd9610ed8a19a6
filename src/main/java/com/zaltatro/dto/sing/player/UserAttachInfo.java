/*
 * Collects extra per-user data: location with showDist, album and achievement counts, competition,
 * judge, rich and honor medal values, PK and judge scores, a share count and the follow status.
 * hasLongitude and hasLatitude use the same test as DistanceInfo and SZonePlayerInfo, where 0f
 * means unset. Everything else passes through its getter and setter unchanged.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.android.support.config.SupportConfig;

public class UserAttachInfo {
	private float longitude;
	private float latitude;
	private int showDist;
	private String compMedalDescr;
	private int albumNum;	//专辑个数
	private int achievementNum;	//成就
	private int competitionMedal; // 竞赛积分或者贡献值
	private int judgeGrade;//判官等级
	private int judgeMedal;//判官勋章
	/**
	 * This is a String rather than a numeric time, so its format is whatever the setter was given.
	 */
	private String judgeMedalDay;//判官勋章获得时间
	private int richMedal;//富豪勋章
	private int pkScore;//歌曲竞技分数
	private int judgeScore;//判官总个数
	private int forwardNum;//分享的次数
	private int honorMedal;//荣誉勋章
	/** How the signed-in player and this user follow each other: 0 none, 1 followed, 2 a fan, 3 mutual. */
	private int followStatus;
    
	public UserAttachInfo() {
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
	}
	
	public int getShowDist() {
		return showDist;
	}

	public void setShowDist(int showDist) {
		this.showDist = showDist;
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

	public int getAlbumNum() {
		return albumNum;
	}

	public void setAlbumNum(int albumNum) {
		this.albumNum = albumNum;
	}

	public int getAchievementNum() {
		return achievementNum;
	}
	
	public void setAchievementNum(int achievementNum) {
		this.achievementNum = achievementNum;
	}

	public int getCompetitionMedal() {
		return competitionMedal;
	}

	public void setCompetitionMedal(int competitionMedal) {
		this.competitionMedal = competitionMedal;
	}

	public boolean hasLongitude(){
		return longitude != 0f;
	}
	
	/**
	 * A user at latitude exactly 0, on the equator, reads as having no latitude, because this
	 * check cannot tell 0f apart from unset.
	 */
	public boolean hasLatitude(){
		return latitude != 0f;
	}

	public String getCompMedalDescr() {
		return compMedalDescr;
	}

	public void setCompMedalDescr(String compMedalDescr) {
		this.compMedalDescr = compMedalDescr;
	}

	public int getJudgeGrade() {
		return judgeGrade;
	}

	public void setJudgeGrade(int judgeGrade) {
		this.judgeGrade = judgeGrade;
	}

	public int getJudgeMedal() {
		return judgeMedal;
	}

	public void setJudgeMedal(int judgeMedal) {
		this.judgeMedal = judgeMedal;
	}

	public String getJudgeMedalDay() {
		return judgeMedalDay;
	}

	public void setJudgeMedalDay(String judgeMedalDay) {
		this.judgeMedalDay = judgeMedalDay;
	}

	public int getRichMedal() {
		return richMedal;
	}

	public void setRichMedal(int richMedal) {
		this.richMedal = richMedal;
	}

	public int getPkScore() {
		return pkScore;
	}

	public int getJudgeScore() {
		return judgeScore;
	}

	public void setPkScore(int pkScore) {
		this.pkScore = pkScore;
	}

	public void setJudgeScore(int judgeScore) {
		this.judgeScore = judgeScore;
	}

	public int getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}

	public int getHonorMedal() {
		return honorMedal;
	}

	public void setHonorMedal(int honorMedal) {
		this.honorMedal = honorMedal;
	}

	/**
	 * The class does not enforce the 0 to 3 range described on the field. Whatever value the field
	 * holds is returned as it is.
	 */
	public int getFollowStatus() {
		return followStatus;
	}
}

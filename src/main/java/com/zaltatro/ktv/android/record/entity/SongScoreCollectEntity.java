/*
 * Collects the scores of one recording: integer-keyed SongScoreEntity values in scoreMap, real and
 * shown averages and counts, record times, rank settings and a pitch list, and copies them across
 * a Parcel. writeToParcel and the Parcel constructor handle these fields in the same order, and
 * the scoreMap values are rebuilt through SongScoreEntity's own CREATOR. realStartTime and
 * recordTotalTime are not parceled, so they come back as 0 after a round trip.
 */
package com.zaltatro.ktv.android.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;

import java.util.HashMap;
import java.util.Map;

public class SongScoreCollectEntity implements Parcelable {

	// 评分集合对象
	private float realAverageScore;
	private float averageScore;
	private int realScoreCount;
	private int scoreCount;
	private Map<Integer, SongScoreEntity> scoreMap;

	private int scoreLyricRows;
	/**
	 * Objects built with the no-argument constructor keep -1 here, while the Parcel constructor
	 * replaces it with the stored value.
	 */
	private long recordStartTime = -1;
	private long recordEndTime;
	private Map<String, Float> scoreRankSetting;
	private long realStartTime;
	private long recordTotalTime;
	private boolean isCompleteRecord;
	private SongPitchList songPitchList ;

	public long getRealStartTime() {
		return realStartTime;
	}

	public void setRealStartTime(long realStartTime) {
		this.realStartTime = realStartTime;
	}

	public long getRecordTotalTime() {
		return recordTotalTime;
	}

	public void setRecordTotalTime(long recordTotalTime) {
		this.recordTotalTime = recordTotalTime;
	}

	public boolean getIsCompleteRecord() {
		return isCompleteRecord;
	}

	public void setIsCompleteRecord(boolean isCompleteRecord) {
		this.isCompleteRecord = isCompleteRecord;
	}

	public int getRealScoreCount() {
		return realScoreCount;
	}

	public void setRealScoreCount(int realScoreCount) {
		this.realScoreCount = realScoreCount;
	}

	public int getScoreCount() {
		return scoreCount;
	}

	public void setScoreCount(int scoreCount) {
		this.scoreCount = scoreCount;
	}

	public int getScoreLyricRows() {
		return scoreLyricRows;
	}

	public void setScoreLyricRows(int scoreLyricRows) {
		this.scoreLyricRows = scoreLyricRows;
	}

	public long getRecordStartTime() {
		return recordStartTime;
	}

	public void setRecordStartTime(long recordStartTime) {
		this.recordStartTime = recordStartTime;
	}

	public long getRecordEndTime() {
		return recordEndTime;
	}

	public void setRecordEndTime(long recordEndTime) {
		this.recordEndTime = recordEndTime;
	}

	public Map<String, Float> getScoreRankSetting() {
		return scoreRankSetting;
	}

	public void setScoreRankSetting(Map<String, Float> scoreRankSetting) {
		this.scoreRankSetting = scoreRankSetting;
	}

	public SongPitchList getSongPitchList() {
		return songPitchList;
	}

	public void setSongPitchList(SongPitchList songPitchList) {
		this.songPitchList = songPitchList;
	}

	public Map<Integer, SongScoreEntity> getScoreMap() {
		return scoreMap;
	}

	public void setScoreMap(Map<Integer, SongScoreEntity> scoreMap) {
		this.scoreMap = scoreMap;
	}

	public float getAverageScore() {
		return averageScore;
	}

	public void setAverageScore(float averageScore) {
		this.averageScore = averageScore;
	}

	public float getRealAverageScore() {
		return realAverageScore;
	}

	public void setRealAverageScore(float realAverageScore) {
		this.realAverageScore = realAverageScore;
	}

	public SongScoreCollectEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/** Parcelable */
	
	protected SongScoreCollectEntity(Parcel in) {
		realAverageScore = in.readFloat();
		averageScore = in.readFloat();
		realScoreCount = in.readInt();
		scoreCount = in.readInt();
		// The cast is unchecked: the map holds whatever key and value types writeMap stored, and
		// SongScoreEntity's class loader is what allows its parcelled values to be rebuilt.
		scoreMap = (HashMap<Integer, SongScoreEntity>) in
				.readHashMap(SongScoreEntity.class.getClassLoader());
		scoreLyricRows = in.readInt();
		recordStartTime = in.readLong();
		recordEndTime = in.readLong();
		// Another unchecked cast; String keys and Float values are basic parcel types, so
		// HashMap's class loader is enough to read them.
		scoreRankSetting = (HashMap<String, Float>) in
				.readHashMap(HashMap.class.getClassLoader());
		// This can be null when the writer had a null songPitchList, because writeParcelable
		// records a null marker in that case.
		songPitchList = (SongPitchList)in.readParcelable(SongPitchList.class.getClassLoader());
		// If reading this last byte throws IllegalStateException, the record is treated as
		// complete and the stack trace is printed, so construction still finishes.
		try {
			isCompleteRecord = in.readByte() != 0;
		} catch (IllegalStateException e) {
			isCompleteRecord = true;
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is a contract with the Parcel constructor: averages, counts, scoreMap,
		// lyric rows, start and end times, rank settings, pitch list, then the completion byte.
		dest.writeFloat(realAverageScore);
		dest.writeFloat(averageScore);
		dest.writeInt(realScoreCount);
		dest.writeInt(scoreCount);
		dest.writeMap(scoreMap);
		dest.writeInt(scoreLyricRows);
		dest.writeLong(recordStartTime);
		dest.writeLong(recordEndTime);
		dest.writeMap(scoreRankSetting);
		dest.writeParcelable(songPitchList, flags);
		// true is written as 1 and false as 0, and the reader treats any non-zero byte as true.
		dest.writeByte((byte) (isCompleteRecord ? 1 : 0));
	}

	public static final Parcelable.Creator<SongScoreCollectEntity> CREATOR = new Parcelable.Creator<SongScoreCollectEntity>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public SongScoreCollectEntity createFromParcel(Parcel in) {
			return new SongScoreCollectEntity(in);
		}

		public SongScoreCollectEntity[] newArray(int size) {
			return new SongScoreCollectEntity[size];
		}
	};
}

/*
 * Pairs a real score with a score, both ints, and copies them across a Parcel so that
 * SongScoreCollectEntity can keep these objects inside its parcelled scoreMap. The Parcel
 * constructor reads realScore and then score, the same order in which writeToParcel writes them.
 */
package com.zaltatro.ktv.android.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SongScoreEntity implements Parcelable {

	private int realScore;
	private int score;

	public SongScoreEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getRealScore() {
		return realScore;
	}

	public void setRealScore(int realScore) {
		this.realScore = realScore;
	}

	/**
	 * Reached through CREATOR; if the two reads were swapped, the two scores would be exchanged.
	 */
	protected SongScoreEntity(Parcel in) {
		realScore = in.readInt();
		score = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(realScore);
		dest.writeInt(score);
	}

	public static final Parcelable.Creator<SongScoreEntity> CREATOR = new Parcelable.Creator<SongScoreEntity>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public SongScoreEntity createFromParcel(Parcel in) {
			return new SongScoreEntity(in);
		}

		public SongScoreEntity[] newArray(int size) {
			return new SongScoreEntity[size];
		}
	};

}

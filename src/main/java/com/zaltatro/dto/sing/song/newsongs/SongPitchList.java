/*
 * Implements Parcelable but holds no data: writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so a round trip just yields a new empty instance.
 */
package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SongPitchList implements Parcelable {

	public SongPitchList() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	/**
	 * Its empty body matches the empty writeToParcel; it also skips the hackEnabled check that the
	 * public constructor runs.
	 */
	protected SongPitchList(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Creator<SongPitchList> CREATOR = new Creator<SongPitchList>() {
		@Override
		public SongPitchList createFromParcel(Parcel in) {
			return new SongPitchList(in);
		}

		@Override
		public SongPitchList[] newArray(int size) {
			return new SongPitchList[size];
		}
	};
}

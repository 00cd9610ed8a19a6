/*
 * Describes one song with an int id, a hash key, a song name, a singer name and an int play time,
 * and can cross an Android Parcel. writeToParcel, the Parcel constructor and CREATOR share one
 * field order: an int, three Strings, then an int.
 */
package com.zaltatro.dto.sing.song.songs;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class Song implements Parcelable {

	private int songId;
	/**
	 * Kept separate from songId; SongUpdatesInfo also carries a hashKey, the only field the two
	 * classes share.
	 */
	private String hashKey;
	private String songName;
	private String singerName;
	private int playTime;

	public Song() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	/**
	 * Skips the hackEnabled check and reads fields in writeToParcel's order. Swapping songName and
	 * singerName on one side only would silently exchange them, since both are Strings.
	 */
	protected Song(Parcel in) {
		songId = in.readInt();
		hashKey = in.readString();
		songName = in.readString();
		singerName = in.readString();
		playTime = in.readInt();
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(songId);
		dest.writeString(hashKey);
		dest.writeString(songName);
		dest.writeString(singerName);
		dest.writeInt(playTime);
	}

	public static final Creator<Song> CREATOR = new Creator<Song>() {
		@Override
		public Song createFromParcel(Parcel in) {
			return new Song(in);
		}

		@Override
		public Song[] newArray(int size) {
			return new Song[size];
		}
	};
}

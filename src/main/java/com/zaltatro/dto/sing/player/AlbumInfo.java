/*
 * Holds one album record (ids, a url, a show type and two timestamps) and lets Android carry it
 * across a Parcel. writeToParcel and the private Parcel constructor are a pair that must write and
 * read the six fields in the same order and with the same types. CREATOR is how Parcel rebuilds an
 * instance, and SGetPlayerAlbum depends on it when it reads back its list of these.
 */
package com.zaltatro.dto.sing.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.android.support.config.SupportConfig;

public class AlbumInfo implements Parcelable{
	private long albumId;
    private int playerId;
    private String url;
    private int showType;
    private long time;
    private long modifyTime;
	public long getAlbumId() {
		return albumId;
	}
	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}
	public int getPlayerId() {
		return playerId;
	}
	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getShowType() {
		return showType;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public long getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
	public int describeContents() {
		return 0;
	}
	/**
	 * The order is long, int, String, int, long, long. A new field must be appended here and read
	 * at the same position in the Parcel constructor, or every later read shifts onto the wrong
	 * bytes.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(albumId);
		dest.writeInt(playerId);
		dest.writeString(url);
		dest.writeInt(showType);
		dest.writeLong(time);
		dest.writeLong(modifyTime);
	}
	
	public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        {
            // Runs only when SupportConfig.hackEnabled is true. It prints the Hack class and does not
            // affect parcelling.
            if (SupportConfig.hackEnabled) {
                System.out.println(cn.jiajixin.nuwa.Hack.class);
            }
        }
        public AlbumInfo createFromParcel(Parcel source) {
                return new AlbumInfo(source);
        }
        public AlbumInfo[] newArray(int size) {
                return new AlbumInfo[size];
        }
	};
	
	/**
	 * Every field starts at its default (0 or null) until a setter fills it.
	 */
	public AlbumInfo() {
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
	}
	
	/**
	 * Reads in the same order that writeToParcel writes. A null url comes back as null, because
	 * writeString and readString both carry null.
	 */
	private AlbumInfo(Parcel source) {
		albumId = source.readLong();
		playerId = source.readInt();
        url = source.readString();
        showType = source.readInt();
        time = source.readLong();
        modifyTime = source.readLong();
	}
	
}

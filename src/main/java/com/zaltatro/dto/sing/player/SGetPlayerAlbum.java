/*
 * Carries a list of AlbumInfo records together with a total count, and sends both through a
 * Parcel. writeToParcel writes total first and the list second, and the private constructor reads
 * them in that same order. The only declared constructor is private, so other classes get
 * instances through CREATOR.
 */
package com.zaltatro.dto.sing.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SGetPlayerAlbum implements Parcelable{
	private List<AlbumInfo> albumInfo;
    private int total;
    
	public List<AlbumInfo> getAlbumInfo() {
		return albumInfo;
	}

	public void setAlbumInfo(List<AlbumInfo> albumInfo) {
		this.albumInfo = albumInfo;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(total);
		// writeList stores each AlbumInfo with its class name, so reading it back needs a class
		// loader that can find AlbumInfo. A null list is written as -1 and reads back as null.
		dest.writeList(albumInfo);
	}
	
	public static final Creator<SGetPlayerAlbum> CREATOR = new Creator<SGetPlayerAlbum>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(cn.jiajixin.nuwa.Hack.class);
            }
        }
        public SGetPlayerAlbum createFromParcel(Parcel source) {
                return new SGetPlayerAlbum(source);
        }
        public SGetPlayerAlbum[] newArray(int size) {
                return new SGetPlayerAlbum[size];
        }
	};
	
	private SGetPlayerAlbum(Parcel source) {
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
		total = source.readInt();
		// readArrayList returns an ArrayList whose elements are rebuilt through AlbumInfo.CREATOR,
		// using the loader passed here.
		albumInfo = source.readArrayList(AlbumInfo.class.getClassLoader());
	}
}

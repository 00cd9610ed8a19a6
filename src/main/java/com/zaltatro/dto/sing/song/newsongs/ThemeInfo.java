/*
 * Describes one theme with an int type, a name, a description and an image URL. It can cross an
 * Android Parcel through writeToParcel, the Parcel constructor and CREATOR.
 */
package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ThemeInfo implements Parcelable {

	private int themeType;
	private String themeName;
	private String description;
	private String imgUrl;

	public ThemeInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	/**
	 * Reads one int and then three Strings, the order writeToParcel writes them; a field added to
	 * one side but not the other misaligns every later read.
	 */
	protected ThemeInfo(Parcel in) {
		themeType = in.readInt();
		themeName = in.readString();
		description = in.readString();
		imgUrl = in.readString();
	}

	public int getThemeType() {
		return themeType;
	}

	public void setThemeType(int themeType) {
		this.themeType = themeType;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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
		dest.writeInt(themeType);
		dest.writeString(themeName);
		dest.writeString(description);
		dest.writeString(imgUrl);
	}

	/**
	 * Parcel readers call createFromParcel to rebuild a ThemeInfo through the protected
	 * constructor; newArray returns an array of nulls.
	 */
	public static final Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
		@Override
		public ThemeInfo createFromParcel(Parcel in) {
			return new ThemeInfo(in);
		}

		@Override
		public ThemeInfo[] newArray(int size) {
			return new ThemeInfo[size];
		}
	};
}

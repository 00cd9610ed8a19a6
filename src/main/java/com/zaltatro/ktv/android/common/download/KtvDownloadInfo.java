/*
 * Carries a file hash and download state across a Parcel: writeToParcel writes the hash and then
 * the state, and CREATOR reads them back in that same order to rebuild the object through the
 * public constructor.
 */
package com.zaltatro.ktv.android.common.download;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The state of one file download, sent with the download broadcast (extra "downloadInfo").
 */
public class KtvDownloadInfo implements Parcelable {

	/** The file being downloaded: its hash and its DownloadState. */
	public static class FileInfo {
		private final String hash;
		/**
		 * No setters: a new state means a new object.
		 */
		private final int state;

		FileInfo(String hash, int state) {
			this.hash = hash;
			this.state = state;
		}

		public String getHash() {
			return hash;
		}

		public int getState() {
			return state;
		}
	}

	private final FileInfo fileInfo;

	public KtvDownloadInfo(String hash, int state) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		fileInfo = new FileInfo(hash, state);
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileInfo.hash);
		dest.writeInt(fileInfo.state);
	}

	@Override
	public int describeContents() {
		// 0: the parcel holds no file descriptors.
		return 0;
	}

	public static final Creator<KtvDownloadInfo> CREATOR = new Creator<KtvDownloadInfo>() {
		@Override
		public KtvDownloadInfo createFromParcel(Parcel in) {
			// Read order must match writeToParcel; swapping the two reads would mix up hash and
			// state.
			return new KtvDownloadInfo(in.readString(), in.readInt());
		}

		@Override
		public KtvDownloadInfo[] newArray(int size) {
			return new KtvDownloadInfo[size];
		}
	};
}

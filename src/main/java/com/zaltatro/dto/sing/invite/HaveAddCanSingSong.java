/*
 * Pairs a song id with an int flag for can-sing list membership.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 已添加到可唱歌单里的歌曲
 */
public class HaveAddCanSingSong {

	private int songId;// 歌曲id
	private int isAdd;// 是否已添加到可唱歌单 1表示已添加 0表示未添加
	
	public HaveAddCanSingSong(int songId, int isAdd) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.songId = songId;
		this.isAdd = isAdd;
	}

	/**
	 * The no-argument constructor skips the hackEnabled check and leaves songId and isAdd at 0,
	 * which reads as not added.
	 */
	public HaveAddCanSingSong() {}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public int getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}
}

package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.song.songs.Song;

/**
 * An opus as the play page shows it: the opus, its song, its type and whether it may be joined
 * in chorus, its counts, and the chorus data for joining it.
 */
public class OpusInfo {

	private OpusBaseInfo baseInfo;
	private int opusType;
	/** 0 an old opus, 1 chorus not allowed, 2 allowed. */
	private int allowChorusType;
	/** 4 or 6: the singer has blocked the user, who may not share it. */
	private int shareStatus;
	private int listenNum;
	private int praiseNum;
	private int commentNum;
	private int giftNum;
	private Song song;
	private ChorusOpusInfo chorusInfo;

	public OpusInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public OpusBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public int getOpusType() {
		return opusType;
	}

	public int getAllowChorusType() {
		return allowChorusType;
	}

	public int getShareStatus() {
		return shareStatus;
	}

	public int getListenNum() {
		return listenNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public Song getSong() {
		return song;
	}

	public ChorusOpusInfo getChorusInfo() {
		return chorusInfo;
	}
}

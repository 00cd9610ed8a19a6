/*
 * Holds the activity data attached to an opus: an int isEnd, ranking and difference strings, an
 * index URL, icon text, a channel id and share text. Each field has a plain setter and getter with
 * no checks or parsing. The strings are used exactly as stored, and unset ints read as 0.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class OpusActivityInfo {

	/**
	 * Kept as an int rather than a boolean, so callers compare it against numeric codes.
	 */
	private int isEnd;
	private String rankingStr;
	private String differStr;
	private String indexUrl;
	private String iconText;
	private int channelId;
	private String shareContext;

	public OpusActivityInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(int isEnd) {
		this.isEnd = isEnd;
	}

	public String getRankingStr() {
		return rankingStr;
	}

	public void setRankingStr(String rankingStr) {
		this.rankingStr = rankingStr;
	}

	public String getDifferStr() {
		return differStr;
	}

	public void setDifferStr(String differStr) {
		this.differStr = differStr;
	}

	public String getIndexUrl() {
		return indexUrl;
	}

	public void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}

	public String getIconText() {
		return iconText;
	}

	public void setIconText(String iconText) {
		this.iconText = iconText;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getShareContext() {
		return shareContext;
	}

	public void setShareContext(String shareContext) {
		this.shareContext = shareContext;
	}
}

/*
 * Pairs a feedId with a list of CommentData; the setter stores the given list reference itself,
 * and the list stays null until set. The constructor only prints the Hack class when
 * SupportConfig.hackEnabled is set.
 */
package com.zaltatro.dto.sing.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.CommentData;

import java.util.List;

public class EventCommentInfo {

	private long feedId;
	private List<CommentData> commentList;

	public EventCommentInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public long getFeedId() {
		return feedId;
	}

	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	public List<CommentData> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentData> commentList) {
		this.commentList = commentList;
	}
}

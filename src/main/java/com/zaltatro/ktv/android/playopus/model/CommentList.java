/*
 * Wraps a list of CommentData behind a getter; unlike the other holders here, it does not extend
 * BaseData.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.CommentData;

import java.util.List;

public class CommentList {

	private List<CommentData> comments;

	public CommentList(List<CommentData> comments) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Stores the caller's list reference itself, so later changes to that list show through
		// getComments, and a null argument is returned as null.
		this.comments = comments;
	}

	public List<CommentData> getComments() {
		return comments;
	}

}

/*
 * Shows the follow state of one user as text and acts on a tap through onClickHandler. The status
 * set by setFollowStatus picks both the label and what a tap does. Status 4 builds a bundle from
 * the user id, nickname and image URL and opens the chat fragment. Any other status runs
 * FollowTask through LoginHelper.runAfterLogin. The task sends a follow or unfollow request off
 * the main thread, then on the main thread sets the next status from the answer and shows a toast.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.protocol.FollowProtocol;
import com.zaltatro.common.userCenter.protocol.UnfollowProtocol;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.LoginHelper;

/**
 * Follow or chat button for one user, in fixed colours whatever the skin. The status says what a
 * tap does: 0 (not followed) and 2 (a fan) follow, 1 (followed) and 3 (mutual) unfollow, 4 opens
 * the chat with the user. Following needs a signed-in user and the answer updates the status.
 */
public class NoSkinFollowButton extends TextView {

	/**
	 * The only status with a name; 0 to 3 are used as bare numbers throughout.
	 */
	public static final int STATUS_CHAT = 4;

	private int followStatus;
	private int userId;
	private String imageUrl;
	private String nickName;

	public NoSkinFollowButton(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public NoSkinFollowButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoSkinFollowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
		// Starts as not followed, so the label is the follow text before any status is set.
		setFollowStatus(0);
	}

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int status) {
		followStatus = status;
		// Any status that is not 1, 3 or 4, including 0 and 2, shows the follow label.
		int text = R.string.ktv_follow_button_follow;
		if (status == 1) {
			text = R.string.ktv_follow_button_followed;
		} else if (status == 3) {
			text = R.string.ktv_follow_button_mutual;
		} else if (status == STATUS_CHAT) {
			text = R.string.ktv_follow_button_chat;
		}
		setText(text);
		// Followed and mutual states are dimmed to 60% alpha; every other status is fully opaque.
		setAlpha(status == 1 || status == 3 ? 0.6f : 1f);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** Does what the status says: chat, follow or unfollow. */
	public void onClickHandler() {
		if (followStatus == STATUS_CHAT) {
			Bundle bundle = new Bundle();
			bundle.putInt("chat_user_id", userId);
			bundle.putString("chat_nick_name", nickName);
			bundle.putString("chat_head_img", imageUrl);
			try {
				// The chat screen is loaded by class name. If that fails, the stack trace is
				// printed and nothing opens.
				FragmentRouter.startFragment(Class.forName("com.zaltatro.android.userCenter.ChatFragment"), bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// The id and status are copied at tap time, so the task acts on these values even if the
		// setters run before login finishes.
		final int target = userId;
		final int status = followStatus;
		LoginHelper.runAfterLogin(getContext(), new Runnable() {
			@Override
			public void run() {
				new FollowTask(target, status).execute();
			}
		});
	}

	private class FollowTask extends AsyncTask<Void, Void, FollowResult> {
		private final int targetUserId;
		private final int status;

		FollowTask(int targetUserId, int status) {
			this.targetUserId = targetUserId;
			this.status = status;
		}

		@Override
		protected FollowResult doInBackground(Void... params) {
			try {
				// Status 1 or 3 sends an unfollow and any other status sends a follow, both for
				// targetUserId.
				return status == 1 || status == 3 ? new UnfollowProtocol().request(2, targetUserId)
						: new FollowProtocol().request(2, targetUserId);
			} catch (Exception e) {
				// Any exception becomes a null result, which onPostExecute treats as a failure.
				return null;
			}
		}

		@Override
		protected void onPostExecute(FollowResult result) {
			// Only a result whose status is 1 counts as success. Anything else leaves the current
			// status unchanged and shows a failure toast.
			if (result == null || result.getStatus() != 1) {
				ToastUtil.show(getContext(), "关注失败");
				return;
			}
			int next;
			// A mutual answer always gives 3. Otherwise unfollowing 1 gives 0, unfollowing 3 gives
			// 2, following 0 gives 1, and following 2 gives 3.
			if (result.getMutualFollow() == 1) {
				next = 3;
			} else if (status == 1) {
				next = 0;
			} else if (status == 3) {
				next = 2;
			} else if (status == 0) {
				next = 1;
			} else {
				next = 3;
			}
			setFollowStatus(next);
			// A new status of 0 or 2 means the user was unfollowed, and the toast says so; any
			// other new status gets the followed toast.
			ToastUtil.show(getContext(), next == 0 || next == 2 ? "已取消关注" : "关注成功");
		}
	}
}

/*
 * Follow button for one user: the label, colour and alpha follow an integer follow status, and a
 * click sends a follow or unfollow request in the background. The caller sets userId, sex, portal
 * and the status before use. After login, a click creates a FollowTask that captures the user id
 * and status at that moment. The task sends the request off the main thread and then, on the main
 * thread, updates the status, the label and a toast. Sex and portal are read only when the
 * response arrives.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.protocol.UnfollowProtocol;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.DrawableCenterTextView;
import com.zaltatro.ktv.util.StatHelper;

public class AttractedButton extends DrawableCenterTextView {

	private Context context;

	private int followStatus;
	private int userId;
	private int sex;
	/**
	 * Backs the overridden isClickable and setClickable, which read and write only this field and
	 * never call the View versions.
	 */
	private boolean clickEnabled;
	/**
	 * A value of 1 also records a stat event after a successful follow.
	 */
	private int portal = 0;

	public AttractedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AttractedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOnClickListener(new OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {

				onFollowClick();
			}
		});
	}

	/**
	 * Statuses 1, 2 and 3 only show an already-followed toast. Any other status sends a request
	 * after login, using the userId and status fields as they are at run time.
	 */
	public void onFollowClick() {
		if (followStatus == 1 || followStatus == 3 || followStatus == 2) {
			ToastUtil.show(context, "该好友已关注");
		} else {
			LoginHelper.runAfterLogin(context, new Runnable() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					new FollowTask(userId, followStatus).execute();
				}
			});
		}
	}

	/**
	 * Statuses other than 0 to 4 match no case and leave the button as it is. Only the
	 * not-followed look resets alpha to 1, so the 0.8 from the followed looks is undone there.
	 */
	public void applyFollowStatus(int status) {
		switch (status) {
			case 0:
			case 4:
				setAlpha(1F);
				setTextColor(context.getResources().getColorStateList(
						R.drawable.ktv_judges_attract_btn_textcolor_select));
				setFollowBtn(context.getString(R.string.ktv_focus));
				break;
			case 1:
				setTextColor(context.getResources().getColorStateList(
						R.drawable.ktv_judges_attract_btn_textcolor_a40_select));
				setFollowBtn(context.getString(R.string.ktv_find_friend_star_square_have_focus));
				setAlpha(0.8F);
				break;
			case 2:
			case 3:
				setTextColor(context.getResources().getColorStateList(
						R.drawable.ktv_judges_attract_btn_textcolor_a40_select));
				setFollowBtn(context.getString(R.string.ktv_r_followed_each_other));
				setAlpha(0.8F);
				break;
		}
	}

	public void setPortal(int portal) {
		this.portal = portal;
	}

	private void setFollowBtn(String str) {
		setText(str);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * Repeating the current status is a no-op. A new button starts at 0, so setFollowStatus(0)
	 * does not apply the not-followed look.
	 */
	public void setFollowStatus(int followStatus) {
		if (this.followStatus == followStatus) {
			return;
		}
		this.followStatus = followStatus;
		applyFollowStatus(followStatus);
	}

	public boolean isClickable() {
		return clickEnabled;
	}

	public void setClickable(boolean clickEnabled) {
		this.clickEnabled = clickEnabled;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * One follow or unfollow round trip. currentStatus starts as the status at click time and
	 * becomes the new status once a success comes back.
	 */
	class FollowTask extends AsyncTask<Void, Void, FollowResult> {
		private int targetUserId;
		private int currentStatus;

		public FollowTask(int targetUserId, int status) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.targetUserId = targetUserId;
			this.currentStatus = status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected FollowResult doInBackground(Void... params) {
			return requestFollow(params);
		}

		@Override
		protected void onPostExecute(FollowResult result) {
			handleResponse(result);
		}

		/**
		 * Statuses 1 and 3 send an unfollow request; every other status sends a follow request,
		 * both with 2 as the first argument.
		 */
		protected FollowResult requestFollow(Void[] params) {
			FollowResult result = null;
			try {
				if (currentStatus == 1 || currentStatus == 3)
				// 已关注或互相关注
				{
					result = new UnfollowProtocol().request(2, targetUserId);
				} else {
					result = new com.zaltatro.common.userCenter.protocol.FollowProtocol().request(2, targetUserId);
				}

			} catch (Exception e) {
			}
			// Any exception leaves the result null.
			return result;
		}

		/**
		 * A null result, including one from a request that threw, shows nothing and does not
		 * re-enable the button. A status of 1 counts as success; anything else goes to the error
		 * toast.
		 */
		protected void handleResponse(FollowResult result) {
			if (result != null) {
				if (result.getStatus() == 1) {
					updateFollowState(result.getMutualFollow() == 1);
				} else {
					showFollowError(result.getErrorCode());
				}
				setClickable(true);
			}
		}

		/**
		 * A mutual result always gives status 3. Otherwise the status steps from its old value: 0
		 * to 1, 1 to 0, 3 to 2, and 2 or 4 to 3. For example, a click at status 0 with a
		 * non-mutual success ends at 1 with a success toast.
		 */
		private void updateFollowState(boolean mutual) {
			if (mutual) {
				currentStatus = 3;
			} else if (currentStatus == 1) {// 如果已关注，就取消关注，否则就是关注
				currentStatus = 0;
			} else if (currentStatus == 3) {// 如果是互相关注，就取消互关
				currentStatus = 2;
			} else if (currentStatus == 0) {// 如果是取消关注，就去关注
				currentStatus = 1;
			} else {
				currentStatus = 3;
			}

			// The button's own field is written directly rather than through setFollowStatus, so
			// the look is always reapplied.
			AttractedButton.this.followStatus = currentStatus;
			applyFollowStatus(currentStatus);

			if (currentStatus == 0 || currentStatus == 2)// 如果取消关注
			{
				ToastUtil.show(context, "已取消关注");
			} else {
				ToastUtil.show(context, "关注成功");
				if (portal == 1) {
					StatHelper.onEvent(context, "ktv_judge_follow", "1");
				}
			}
		}

		/**
		 * Known error codes get their own toast text; any other code shows the generic failure
		 * text.
		 */
		private void showFollowError(int errorCode) {
			String message = "关注失败";
			if (errorCode == 31701) {
				String targetText = context.getString(R.string.ktv_error_msg_follow_blacklist1);
				if (sex == 0) {
					// Every "ta" in the resource text is replaced with the pronoun chosen by sex,
					// where sex 0 picks the first form.
					message = targetText.replace("ta", "她");
				} else {
					message = targetText.replace("ta", "他");
				}

			} else if (errorCode == 31704) {
				String targetText = context.getString(R.string.ktv_error_msg_follow_blacklist2);
				if (sex == 0) {
					message = targetText.replace("ta", "她");
				} else {
					message = targetText.replace("ta", "他");
				}

			} else if (errorCode == 31703) {
				message = "你关注的用户数已超过上限";
			} else if (errorCode == 31712) {
				message = "对方的粉丝数已超过上限";
			} else if (errorCode == 20001) {
				message = "网络繁忙, 请重试";
			}

			ToastUtil.show(context, message);
		}

	}
}

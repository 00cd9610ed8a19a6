/*
 * Builds a small vertical popup menu of two text rows and routes taps on them. The constructor
 * creates both rows through addItem, which registers this object as their click listener, and then
 * wraps the layout in a focusable PopupWindow. setUserInfo and setUserId should be called before
 * show so that the rows act on the right player: the invite row uses playerId, the profile row
 * uses userId. Any tap dismisses the popup before acting.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.invitesong.util.InviteSongHelper;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.framework.common.util.SexUtils;

/**
 * The "more" menu on another player's zone: invite the player to sing, or open the player's
 * profile in the user centre.
 */
public class ZoneMoreMenuHelper implements View.OnClickListener {

	private final Activity activity;

	private PopupWindow popup;

	private TextView inviteItem;

	private TextView profileItem;

	private int playerId;

	private int userId;

	public ZoneMoreMenuHelper(Activity activity, ZoneHomeFragment fragment, Looper looper) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.activity = activity;
		LinearLayout menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(activity.getResources().getColor(R.color.ktv_zone_menu_bg));
		inviteItem = addItem(menu);
		profileItem = addItem(menu);
		profileItem.setText(R.string.ktv_zone_menu_profile);
		// Must come after addItem, because setUserInfo writes into inviteItem; with zero values
		// the invite text is filled before any real player is known.
		setUserInfo(0, 0, null);
		// The last argument makes the popup focusable, so a touch outside it or the back key can
		// dismiss it.
		popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	private TextView addItem(LinearLayout menu) {
		TextView item = new TextView(activity, null, 0, R.style.ktv_zone_list_row);
		item.setTextColor(activity.getResources().getColor(R.color.ktv_zone_header_text));
		item.setOnClickListener(this);
		menu.addView(item);
		return item;
	}

	/**
	 * Only playerId and the gender-dependent invite text change here; the profile row's fixed text
	 * is left alone.
	 */
	public void setUserInfo(int playerId, int gender, String nickName) {
		this.playerId = playerId;
		inviteItem.setText(activity.getString(R.string.ktv_zone_menu_invite, SexUtils.getSexName(gender)));
	}

	/**
	 * Kept apart from playerId: the profile row opens the user centre by this id, not by the
	 * player id.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void show(View anchor) {
		popup.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View view) {
		// Dismissing first means the popup is closed whichever row was tapped, even if opening the
		// profile then fails.
		popup.dismiss();
		if (view == inviteItem) {
			InviteSongHelper.startInviteSong(playerId, "");
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("source", 2);
			bundle.putInt("guest_user_id", userId);
			try {
				// The fragment class is looked up by name at run time; if it is absent, the stack
				// trace is printed and nothing opens.
				FragmentRouter.startFragment(Class.forName("com.zaltatro.android.userCenter.GuestUserinfoMainFragment"), bundle);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the popup if it is showing, so it is not left attached to a departing window.
	 */
	public void release() {
		popup.dismiss();
	}
}

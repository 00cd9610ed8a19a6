package com.zaltatro.ktv.android.invitesong.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.InviteSongProtocol;

/**
 * Starts a song invitation.
 */
public class InviteSongHelper {

	static {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Once signed in, invites the player to sing the song of that hash (an empty one leaves the song
	 * free) and tells the user how it went.
	 */
	public static void startInviteSong(final int playerId, final String songHash) {
		final Context context = KGCommonApplication.getContext();
		LoginHelper.runAfterLogin(context, new Runnable() {
			@Override
			public void run() {
				new InviteSongProtocol(context).invite(playerId, songHash, new ProtocolCallback<SendInviteSongInfo>() {
					@Override
					public void onSuccess(SendInviteSongInfo result) {
						ToastUtil.show(context, R.string.ktv_invite_song_sent);
					}

					@Override
					public void onFail(int errorCode, String errorMsg, ProtocolError error) {
						ToastUtil.show(context, TextUtils.isEmpty(errorMsg) ? context.getString(R.string.ktv_load_data_fail) : errorMsg);
					}
				});
			}
		});
	}
}

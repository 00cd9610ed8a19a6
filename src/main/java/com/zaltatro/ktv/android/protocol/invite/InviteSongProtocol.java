package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.CanInviteUsers;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The signed-in player's song invitations: those received, the answers to them, sending one, and
 * the players one may invite. One request per instance.
 */
public class InviteSongProtocol extends BaseProtocol {

	public static final int ACTION_REFUSE = 2;
	public static final int ACTION_STATE = 3;

	public InviteSongProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/** The invitations received, newest first. */
	public void requestReceived(ProtocolCallback<SendInviteSongInfo[]> callback) {
		send(ConfigKeyConstants.INVITE_RECEIVED, SendInviteSongInfo[].class, callback);
	}

	/** Refuses (with a reason) or states against a refusal; answers the invitation as it now is. */
	public void answer(long inviteId, int action, String reason, ProtocolCallback<SendInviteSongInfo> callback) {
		addParam("inviteId", inviteId);
		addParam("action", action);
		addParam("reason", reason);
		send(ConfigKeyConstants.INVITE_ANSWER, SendInviteSongInfo.class, callback);
	}

	/** Invites the player to sing the song of that hash; an empty hash leaves the song free. */
	public void invite(int targetId, String songHash, ProtocolCallback<SendInviteSongInfo> callback) {
		addParam("targetId", targetId);
		addParam("songHash", songHash);
		send(ConfigKeyConstants.INVITE_SEND, SendInviteSongInfo.class, callback);
	}

	public void requestCanInvite(ProtocolCallback<CanInviteUsers> callback) {
		send(ConfigKeyConstants.INVITE_CAN_INVITE, CanInviteUsers.class, callback);
	}

	private <T> void send(ConfigKey key, Class<T> type, final ProtocolCallback<T> callback) {
		addParam("playerId", KtvAccount.getPlayerId());
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<T>(type) {
			@Override
			public void onSuccess(T data, boolean hasPage) {
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}

	@Override
	protected boolean isCacheEnabled() {
		return false;
	}
}

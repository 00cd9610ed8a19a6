package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvInputDialog;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.event.dispatch.EventDispatcher;
import com.zaltatro.ktv.android.invitesong.receive.ReceiveInviteSongAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.InviteSongProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.activity.RecordRoomFilter;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;

import java.util.Arrays;

/**
 * The song invitations the signed-in player received. Accept opens the record room for the song (a
 * free invitation first picks one): the row waits for the inviter to listen once the take is shared.
 * Refuse (with a reason) and state are answered by the server and the row shows the new status; "to
 * listen" opens the opus that answered the invitation, the inviter's head opens the inviter's zone.
 */
public class InviteSongMainFragment extends KtvBaseTitleFragment implements ReceiveInviteSongAdapter.OnInviteSongActionListener {

	private ReceiveInviteSongAdapter adapter;

	private TextView emptyText;

	private f imageLoader;

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_lbs_list_page, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initDelegates();
		getTitleDelegate().setTitle(getString(R.string.ktv_invite_song_title));
		imageLoader = new f(activity, "ktv_image");
		adapter = new ReceiveInviteSongAdapter(activity, imageLoader);
		adapter.setOnInviteSongActionListener(this);
		ListView list = (ListView) view.findViewById(R.id.ktv_list_page_list);
		list.setAdapter(adapter);
		emptyText = (TextView) view.findViewById(R.id.ktv_list_page_empty);
		list.setEmptyView(emptyText);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		LoginHelper.runAfterLogin(activity, new Runnable() {
			@Override
			public void run() {
				new InviteSongProtocol(activity).requestReceived(new ProtocolCallback<SendInviteSongInfo[]>() {
					@Override
					public void onSuccess(SendInviteSongInfo[] result) {
						adapter.setList(Arrays.asList(result));
						emptyText.setText(R.string.ktv_invite_song_empty);
					}

					@Override
					public void onFail(int errorCode, String errorMsg, ProtocolError error) {
						emptyText.setText(R.string.ktv_load_data_fail);
					}
				});
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		imageLoader.c();
		imageLoader.f();
	}

	@Override
	public void onAccept(SendInviteSongInfo info) {
		if (info.getStatus() == 2001) {
			sing(info);
		} else if (info.getStatus() == 2005) {
			answer(info, InviteSongProtocol.ACTION_STATE, "");
		} else if (info.getOpusId() > 0) {
			Bundle bundle = new Bundle();
			bundle.putLong("PLAY_OPUS_ID_KEY", info.getOpusId());
			startFragment(PlayOpusFragment.class, bundle);
		}
	}

	/**
	 * Opens the record room for the invitation's song, or for a free invitation (songId -1) the song
	 * main page, whose song picked opens it; the room shows the invitation and its take answers it.
	 */
	private void sing(SendInviteSongInfo info) {
		Bundle invite = new Bundle();
		invite.putLong(RecordFragment.KEY_INVITE_ID, info.getInviteId());
		invite.putString(RecordFragment.KEY_INVITE_NAME, info.getPlayerBase().getNickname());
		invite.putInt(RecordFragment.KEY_INVITE_SEX, info.getPlayerBase().getSex());
		invite.putString(RecordFragment.KEY_INVITE_CONTENT, info.getContent());
		if (info.getSongId() == -1) {
			Bundle bundle = new Bundle();
			bundle.putBundle(KtvIntent.KEY_INVITE, invite);
			startFragment(SongMainFragment.class, bundle);
		} else {
			new RecordRoomFilter(activity).setInvite(invite).enterRecordRoom(info.getSongId(), 0, 0, 0, "", "");
		}
	}

	/** A take of an invitation was shared (UploadWorker): its row waits for the inviter to listen to the opus. */
	public void onEventMainThread(EventDispatcher.DispatchEvent event) {
		if (event.what == 2003) {
			for (SendInviteSongInfo info : adapter.getItems()) {
				if (info.getInviteId() == event.arg1) {
					info.setOpusId(event.arg2);
				}
			}
			adapter.updateInviteStatus(event.arg1, 2003, event.arg3, false);
		}
	}

	@Override
	public void onRefuse(final SendInviteSongInfo info) {
		KtvInputDialog dialog = new KtvInputDialog(activity, new KtvInputDialog.OnInputListener() {
			@Override
			public void onInput(View v, String text) {
				answer(info, InviteSongProtocol.ACTION_REFUSE, text);
			}
		});
		dialog.setHint(getString(R.string.ktv_invite_refuse_hint));
		dialog.show();
	}

	@Override
	public void onUserClick(SendInviteSongInfo info) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", info.getPlayerBase().getPlayerId());
		startFragment(ZoneHomeFragment.class, bundle);
	}

	private void answer(final SendInviteSongInfo info, int action, String reason) {
		new InviteSongProtocol(activity).answer(info.getInviteId(), action, reason, new ProtocolCallback<SendInviteSongInfo>() {
			@Override
			public void onSuccess(SendInviteSongInfo now) {
				info.setReason(now.getReason());
				info.setOpusId(now.getOpusId());
				adapter.updateInviteStatus(now.getInviteId(), now.getStatus(), now.getRemainingTime(), false);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				ToastUtil.show(activity, errorMsg);
			}
		});
	}
}

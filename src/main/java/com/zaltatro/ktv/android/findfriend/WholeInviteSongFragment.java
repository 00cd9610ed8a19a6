/*
 * Lists the players the signed-in player may invite, once a signed-in player exists. Each row
 * shows a nickname and an invite count, in the order the server returns them. The players list and
 * the adapter rows share positions, so a tap at row n invites players.get(n) with an empty song
 * hash, which leaves the song free. The empty view keeps the layout's own text until the request
 * ends; it then shows the empty message or the load-failure message.
 */
package com.zaltatro.ktv.android.findfriend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dto.sing.invite.CanInviteUsers;
import com.zaltatro.dto.sing.invite.InviteFavoriteInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.invitesong.util.InviteSongHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.InviteSongProtocol;

import java.util.List;

/**
 * Everyone the signed-in player may invite to sing, those invited most often first; a tap invites
 * that player.
 */
public class WholeInviteSongFragment extends KtvBaseTitleFragment {

	private ArrayAdapter<String> adapter;

	private TextView emptyText;

	/**
	 * Null until the request succeeds. No rows exist before then, so the click handler never reads
	 * it while it is null.
	 */
	private List<InviteFavoriteInfo> players;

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
		getTitleDelegate().setTitle(getString(R.string.ktv_whole_invite_title));
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		ListView list = (ListView) view.findViewById(R.id.ktv_list_page_list);
		list.setAdapter(adapter);
		emptyText = (TextView) view.findViewById(R.id.ktv_list_page_empty);
		list.setEmptyView(emptyText);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				InviteSongHelper.startInviteSong(players.get(position).getPlayerBase().getPlayerId(), "");
			}
		});
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The request is deferred until a player is signed in, because the list depends on who is
		// inviting.
		LoginHelper.runAfterLogin(activity, new Runnable() {
			@Override
			public void run() {
				new InviteSongProtocol(activity).requestCanInvite(new ProtocolCallback<CanInviteUsers>() {
					@Override
					public void onSuccess(CanInviteUsers result) {
						players = result.getFavorite();
						for (InviteFavoriteInfo player : players) {
							adapter.add(getString(R.string.ktv_invite_can_invite_count, player.getPlayerBase().getNickname(),
									player.getInviteCount()));
						}
						emptyText.setText(R.string.ktv_whole_invite_empty);
					}

					@Override
					public void onFail(int errorCode, String errorMsg, ProtocolError error) {
						emptyText.setText(R.string.ktv_load_data_fail);
					}
				});
			}
		});
	}
}

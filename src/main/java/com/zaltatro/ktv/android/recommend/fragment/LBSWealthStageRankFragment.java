/*
 * Shows one city's wealth board as a plain list of nicknames. onViewCreated reads the stage and
 * city from the arguments, sets the title, and attaches an ArrayAdapter with the empty view. It
 * then starts a WealthRankProtocol request for the city. The callback fills the adapter from the
 * board that matches the stage, or shows a failure text.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dto.sing.rank.WealthRankingData;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.WealthRankProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * One whole wealth board of a city: TAG_STAGE_TYPE 1 day, 2 week, 3 month; TAG_CITY_CODE and
 * TAG_CITY_NAME. Its players in rank order.
 */
public class LBSWealthStageRankFragment extends KtvBaseTitleFragment {

	private TextView emptyText;

	private ArrayAdapter<String> adapter;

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
		// Arguments must be set, since they are read without a null check. stage defaults to 1
		// (day).
		final int stage = getArguments().getInt("TAG_STAGE_TYPE", 1);
		String[] stages = getResources().getStringArray(R.array.ktv_lbs_wealth_stages);
		// The title is the city name followed by the stage name; a missing city name leaves just
		// the stage name.
		getTitleDelegate().setTitle(getArguments().getString("TAG_CITY_NAME", "") + stages[stage - 1]);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		ListView list = (ListView) view.findViewById(R.id.ktv_list_page_list);
		list.setAdapter(adapter);
		emptyText = (TextView) view.findViewById(R.id.ktv_list_page_empty);
		list.setEmptyView(emptyText);
		// A missing TAG_CITY_CODE is sent as 0, the default of Bundle.getInt.
		new WealthRankProtocol(activity).request(getArguments().getInt("TAG_CITY_CODE"), new WealthRankProtocol.Callback() {
			@Override
			public void onSuccess(WealthRankingData data) {
				// The board index is stage minus one, so stage 2 (week) reads index 1.
				List<PlayerBase> players = data.getInfosBy(stage - 1);
				List<String> rows = new ArrayList<String>();
				// A null player list adds no rows. Each row is the 1-based rank, two spaces, then
				// the nickname.
				for (int i = 0; players != null && i < players.size(); i++) {
					rows.add((i + 1) + "  " + players.get(i).getNickname());
				}
				adapter.addAll(rows);
				// The empty text is set only after loading, so it does not claim an empty board
				// while the request is pending. When rows are added, the list hides the empty
				// view.
				emptyText.setText(R.string.ktv_lbs_wealth_empty);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				// On failure the list stays empty and its empty view shows the load failure text.
				emptyText.setText(R.string.ktv_load_data_fail);
			}
		});
	}
}

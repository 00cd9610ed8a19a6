/*
 * Shows one player's PK results, fetched once when the view is created. The player id comes from
 * the user_match_info parcelable when present, which also supplies the PK score shown above the
 * list; otherwise it comes from the user_player_id int argument. The request fills the adapter and
 * shows the empty text when no results came back. Tapping a result opens JudgeListFragment with
 * judge type 1 and that result.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.match.JsonCompetitionResultList;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.MatchResultListRequest;

/**
 * A player's PK results, each with the song and both sides' votes; tapping one opens the judges
 * who voted for the player. Opened with the player's id (user_player_id) or with the player's
 * match figures (user_match_info), whose PK score heads the page.
 */
public class MatchResultListFragment extends KtvBaseTitleFragment implements AdapterView.OnItemClickListener {

    private KtvBaseAdapter<MyCompetitionResultEntity> adapter;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_match_result_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.ktv_match_result_list_title));
        emptyText = (TextView) view.findViewById(R.id.ktv_match_result_list_empty);
        adapter = new KtvBaseAdapter<MyCompetitionResultEntity>(activity) {
            @Override
            public View getLayout(LayoutInflater inflater, int position) {
                return inflater.inflate(R.layout.ktv_match_result_list_item, null);
            }

            @Override
            public int[] getFindViewByIDs(int position) {
                return new int[] {R.id.ktv_match_result_list_song, R.id.ktv_match_result_list_score_text};
            }

            @Override
            public void renderData(int position, View view, ViewHolder holder) {
                MyCompetitionResultEntity result = getItemT(position);
                holder.<TextView>getView(R.id.ktv_match_result_list_song).setText(result.getSongName());
                // Arguments in order: first player's nickname, first player's votes, second
                // player's votes, second player's nickname; the string resource has to take them
                // in that order.
                holder.<TextView>getView(R.id.ktv_match_result_list_score_text).setText(getString(
                        R.string.ktv_match_result_list_score, result.getPlayerBase1().getNickname(),
                        result.getP1SelectNum(), result.getP2SelectNum(), result.getPlayerBase2().getNickname()));
            }
        };
        ListView listView = (ListView) view.findViewById(R.id.ktv_match_result_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The page is meant to be opened with arguments; one of the two keys below picks the
        // player.
        Bundle args = getArguments();
        UserMatchInfo info = args.getParcelable("user_match_info");
        TextView scoreText = (TextView) view.findViewById(R.id.ktv_match_result_list_pk_score);
        // The score line is filled and shown only with user_match_info; opened by id alone it is
        // gone.
        if (info != null) {
            scoreText.setText(getString(R.string.ktv_match_result_list_pk_score, info.getPkScore()));
        }
        scoreText.setVisibility(info != null ? View.VISIBLE : View.GONE);
        // user_match_info wins when both keys are given; with neither, getInt yields 0 and results
        // for player id 0 are requested.
        load(info != null ? info.getPlayerId() : args.getInt("user_player_id"));
    }

    private void load(int playerId) {
        new MatchResultListRequest(activity).request(playerId, new MatchResultListRequest.Callback() {
            @Override
            public void onSuccess(JsonCompetitionResultList results) {
                adapter.setList(results.getCompetitionResultList());
                // The empty text follows the list just set, so an empty result shows it and a
                // filled one hides it.
                emptyText.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                // On failure the list and the empty text stay as they were and only a toast shows.
                ToastUtil.show(activity, errorMsg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The judge list gets type 1 and the tapped result under key_match_result.
        bundle.putInt("type_of_judge", 1);
        bundle.putParcelable("key_match_result", adapter.getItemT(position));
        FragmentRouter.startFragment(JudgeListFragment.class, bundle);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
}

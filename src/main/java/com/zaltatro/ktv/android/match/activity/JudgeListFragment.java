/*
 * Shows the judges of one PK result. The fragment arguments give the result and a judge type, and
 * one request fetches the judge list. On success that list fills a row of heads, a total-count
 * line and a list of names. With type 1 the request passes the result's first player id, otherwise
 * 0. On failure the server's message is shown as a toast and the page stays empty.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.match.widget.DynamicHeadView;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.JudgeListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The judges of a PK (key_match_result): with type_of_judge 1 those who voted for the result's
 * player (its playerBase1), otherwise all who voted. Their heads in a row, then their names.
 */
public class JudgeListFragment extends KtvBaseTitleFragment {

    private f imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_judge_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.ktv_judge_list_title));
        imageLoader = new f(activity, "ktv_image");
        final DynamicHeadView heads = (DynamicHeadView) view.findViewById(R.id.ktv_judge_list_heads);
        heads.setImageLoader(imageLoader);
        final TextView countText = (TextView) view.findViewById(R.id.ktv_judge_list_count);
        // Each row inflates the item layout and binds only the name view, to the judge's nickname.
        final KtvBaseAdapter<JudgeListInfo.JudgeBase> adapter = new KtvBaseAdapter<JudgeListInfo.JudgeBase>(activity) {
            @Override
            public View getLayout(LayoutInflater inflater, int position) {
                return inflater.inflate(R.layout.ktv_judge_list_item, null);
            }

            @Override
            public int[] getFindViewByIDs(int position) {
                return new int[] {R.id.ktv_judge_list_name};
            }

            @Override
            public void renderData(int position, View view, ViewHolder holder) {
                holder.<TextView>getView(R.id.ktv_judge_list_name).setText(getItemT(position).getPlayerBase().getNickname());
            }
        };
        ((ListView) view.findViewById(R.id.ktv_judge_list)).setAdapter(adapter);
        // key_match_result must be set, or result is null and the request line throws. A missing
        // type_of_judge reads as 0, which is the all-judges case.
        final MyCompetitionResultEntity result = getArguments().getParcelable("key_match_result");
        int type = getArguments().getInt("type_of_judge");
        // For example, type 1 with a playerBase1 id of 42 asks for the judges who voted for player
        // 42; any other type passes 0. heads, countText and adapter are final so this callback can
        // use them.
        new JudgeListRequest(activity).request(result.getPkId(), type == 1 ? result.getPlayerBase1().getPlayerId() : 0,
                new JudgeListRequest.Callback() {
            @Override
            public void onSuccess(JudgeListInfo info) {
                // The head row takes PlayerBase objects, so each judge's player is copied out in
                // list order. The heads and the names then show the judges in the same order.
                List<PlayerBase> players = new ArrayList<PlayerBase>();
                for (JudgeListInfo.JudgeBase judge : info.getJdugeList()) {
                    players.add(judge.getPlayerBase());
                }
                heads.setPlayerBases(players);
                // The count line shows the server's getTotal(), not the size of the list.
                countText.setText(getString(R.string.ktv_judge_list_count, info.getTotal()));
                adapter.setList(info.getJdugeList());
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                ToastUtil.show(activity, errorMsg);
            }
        });
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imageLoader.c();
        imageLoader.f();
    }
}

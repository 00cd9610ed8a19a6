/*
 * Loads the player's earnings summary once and shows the monthly and all-time totals above a list
 * of records. The views are bound in initViews, and then loadData runs a QueryWithdrawKNum request
 * keyed by the player id. Its callback writes both totals, fills the WithdrawRecordAdapter, and
 * switches the EmptyLayout overlay between loading, empty, error and hidden. Pull-to-refresh and
 * load-more are turned off, so the only way to reload is to tap the error view, which calls
 * loadData again.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.withdraw.WithDrawKNumList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.QueryWithdrawKNum;
import com.zaltatro.ktv.android.withdrawscash.adapter.WithdrawRecordAdapter;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;

/**
 * @ClassName: TotalProfitFragment
 * @Description: 收益总和
 */

public class TotalProfitFragment extends KtvBaseTitleFragment {


    /**
     * Shows getMonthKNum from the response, while totalProfitView shows getTotalKNum; both are set
     * only when the response has a non-empty record list.
     */
    TextView currentProfitView;
    TextView totalProfitView;
    KtvPullToRefreshListView profitListView;
    WithdrawRecordAdapter profitAdapter;
    EmptyLayout emptyLayout;

    public TotalProfitFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ktv_total_profit_layout, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadData();
    }

    private void initViews(View contentView) {
        initDelegates();
        getTitleDelegate().applyDefaultStyle();
        getTitleDelegate().setTitle("累计收益");
        currentProfitView = (TextView) contentView.findViewById(R.id.ktv_current_profit_num);
        totalProfitView = (TextView) contentView.findViewById(R.id.ktv_total_profit_num);
        profitListView = (KtvPullToRefreshListView) contentView.findViewById(R.id.ktv_total_profit_list);
        // Both list gestures are off, so the list holds exactly one page from a single request and
        // never pages or refreshes by itself.
        profitListView.setMode(PullToRefreshBase.Mode.DISABLED);
        profitListView.setLoadMoreEnable(false);
        profitAdapter = new com.zaltatro.ktv.android.withdrawscash.adapter.WithdrawRecordAdapter(activity);
        // EmptyLayout overlays profitListView and must exist before loadData runs, because
        // loadData calls emptyLayout.showLoading first.
        emptyLayout = new com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout(activity, profitListView);
        profitListView.setAdapter(profitAdapter);
        emptyLayout.showLoading();
        // A tap on the error view repeats the whole request, which puts the loading state back and
        // may replace the totals and the list.
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

    }


    public boolean hasMenu() {
        return false;
    }

    /**
     * Returns the inner AbsListView wrapped by the pull-to-refresh widget rather than the wrapper
     * itself.
     */
    @Override
    public AbsListView getContentListView() {
        return profitListView.getRefreshableView();
    }

    /**
     * Shows the loading overlay, then asks the server for this player's totals and records; every
     * outcome of the callback replaces that overlay.
     */
    private void loadData() {
        emptyLayout.showLoading();
        new QueryWithdrawKNum(activity).request(com.zaltatro.ktv.android.common.account.KtvAccount.getPlayerId(), new com.zaltatro.ktv.android.protocol.withdraw.QueryWithdrawKNum.QueryWithdrawKNumCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(WithDrawKNumList withDrawKNumList) {

                // A null response or an empty record list goes to the final else, which clears the
                // list and shows the empty message but leaves both total fields as they were.
                if (withDrawKNumList != null && OpusListUtils.isNotEmpty(withDrawKNumList.getWithdrawKNumList())) {
                    // Values of 100,000,000 or more are shown in units of 亿 with two decimals, so
                    // 250,000,000 becomes 2.5f, which is formatted and given the 亿 suffix;
                    // 99,999,999 stays below the threshold and is printed as the plain integer.
                    if (withDrawKNumList.getMonthKNum() >= 100000000) {
                        float currDecimal = (float) withDrawKNumList.getMonthKNum() / 100000000;
                        currentProfitView.setText(DisplayUtil.formatDecimal(currDecimal, 2, false) + "亿");
                    } else {
                        currentProfitView.setText(withDrawKNumList.getMonthKNum() + "");
                    }
                    if (withDrawKNumList.getTotalKNum() >= 100000000) {
                        float currDecimal = (float) withDrawKNumList.getTotalKNum() / 100000000;
                        totalProfitView.setText(DisplayUtil.formatDecimal(currDecimal, 2, false) + "亿");
                    } else {
                        totalProfitView.setText(withDrawKNumList.getTotalKNum() + "");
                    }
                    if (OpusListUtils.isEmpty(withDrawKNumList.getWithdrawKNumList())) {
                        profitAdapter.clear();
                        emptyLayout.showEmpty();
                        emptyLayout.setEmptyMessage("暂无收益");
                    } else {
                        // setList hands the server's records to the adapter, and hideAllView
                        // removes the overlay so the list can be seen.
                        profitAdapter.setList(withDrawKNumList.getWithdrawKNumList());
                        emptyLayout.hideAllView();
                    }
                } else {
                    profitAdapter.clear();
                    emptyLayout.showEmpty();
                    emptyLayout.setEmptyMessage("暂无收益");
                }
            }

            @Override
            public void onFail(int statusCode, String msg, ProtocolError protocolError) {
                // On failure the old rows are cleared, the tappable error view is shown for
                // retrying, and the server's message is toasted.
                profitAdapter.clear();
                emptyLayout.showError();
                ToastUtil.show(activity, msg);
            }
        });
    }

}

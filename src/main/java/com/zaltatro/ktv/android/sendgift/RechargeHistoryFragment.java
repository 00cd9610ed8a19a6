/*
 * Shows one paged history list inside a pull-to-refresh list with a loading, empty and error view,
 * picking recharge (0), exchange (1) or withdrawal requests (2) from the HistoryType argument.
 * initViews builds the presenter and a HistoryHandler, and 400 ms later asks for page 1. After
 * that, a pull-up asks for the next page, and a pull-down or the error view's retry starts again
 * from page 1. HistoryHandler receives the replies as messages. It fills the adapter, keeps the
 * page description and decides whether more pages may follow. pageIndex and the loading flag are
 * shared by all these paths, so only one request is pending at a time.
 */
package com.zaltatro.ktv.android.sendgift;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.dto.sing.withdraw.WithDrawExchangeList;
import com.zaltatro.dto.sing.withdraw.WithDrawList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.sendgift.adapter.RechargeHistoryAdapter;
import com.zaltatro.ktv.android.sendgift.recharge.RechargeRecordPresenter;
import com.zaltatro.ktv.util.StatHelper;

import java.lang.ref.WeakReference;

/**
 * 充值、兑换等历史记录
 */
@SuppressWarnings("deprecation")
public class RechargeHistoryFragment extends KtvSwipeBaseFragment implements RechargeHistoryAdapter.RefreshListener {

    /**
     * 列表数据源
     */
    private RechargeHistoryAdapter adapter;

    /**
     * 空状态
     */
    private KtvEmptyView emptyView;

    /**
     * 充值(0)|兑换(1)|提现(2)|的状态
     */
    private int historyType;

    /**
     * 列表
     */
    private KtvPullToRefreshListView listView;

    /**
     * 数据加载器
     */
    private RechargeRecordPresenter loader;

    /**
     * Handler
     */
    private HistoryHandler handler;

    /**
     * 当前页码
     */
    private int pageIndex = 0;

    /**
     * 每页显示条数
     */
    private int pageSize = 10;

    /**
     * Help area and its text. onRefresh shows them only once a reply has supplied a non-empty
     * description.
     */
    private View helpLayout;
    private TextView commentText;
    /**
     * Description from the latest successful reply of any type. It stays empty until then, which
     * keeps the help area hidden.
     */
    private String description = "";

    /**
     * 正在加载
     */
    private boolean loading = false;

    /**
     * Both directions go through loadNextPage, so a pull-up while a request is still pending does
     * nothing.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Clearing the paging state first also clears the loading flag. Without that, a
            // pull-down during a pending request would return early and never reload page 1.
            // A new handler and loader make replies to any earlier request arrive on a handler
            // that is no longer current, so they are dropped.
            handler = new HistoryHandler(RechargeHistoryFragment.this);
            loader = new RechargeRecordPresenter(handler, activity);
            resetPaging();
            loadNextPage();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadNextPage();
        }
    };

    public RechargeHistoryFragment() {
        // 引用 Nuwa 的 Hack 类，避免类被打上预校验标记
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_recharge_history_fragment, container, false);
    }

    @Override
    public void onViewCreated(View onView, Bundle savedInstanceState) {
        super.onViewCreated(onView, savedInstanceState);
        initViews(onView);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View rootView) {

        // The container tab sets HistoryType. 0, 1 and 2 choose the request, the empty message and
        // the statistics event.
        historyType = getArguments().getInt("HistoryType");
        listView = (KtvPullToRefreshListView) rootView.findViewById(R.id.list_view);
        handler = new HistoryHandler(this);
        loader = new RechargeRecordPresenter(handler, activity);
        adapter = new RechargeHistoryAdapter(getActivity(), historyType);
        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ktv_empty_view);
        // Starts with the loading view shown and the list hidden. The first reply replaces this
        // through showList or showError.
        showLoadingState();
        listView.setAdapter(adapter);
        listView.setLoadMoreEnable(true);
        listView.setOnRefreshListener(refreshListener);
        adapter.setListener(this);

        helpLayout = rootView.findViewById(R.id.ktv_recharge_help_layout);
        commentText = (TextView) rootView.findViewById(R.id.ktv_gift_recharge_comment1);

        // With pageIndex at 0, the first loadNextPage requests page 1.
        resetPaging();

        // The first page is requested 400 ms later on the UI handler rather than at once.
        getUiHandler().postDelayed(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                loadNextPage();
            }
        }, 400);

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Retry restarts from page 1, so the reply clears the adapter before adding rows.
                // It keeps the current handler and loader.
                resetPaging();
                loadNextPage();
            }
        });
    }

    private void resetPaging() {
        loading = false;
        pageIndex = 0;
    }

    /**
     * Returns without a loader or while a request is pending. The flag is cleared by a reply, by
     * showError or by resetPaging. pageIndex is pre-incremented: from 0 the first call asks for
     * page 1, the next for page 2. Types 1 and 2 also pass historyType to the presenter.
     */
    private void loadNextPage() {
        if (loader == null || loading) {
            return;
        }
        loading = true;
        if (historyType == 0) {
            loader.loadRechargeRecords(++pageIndex, pageSize);
        } else if (historyType == 1) {
            loader.loadWithdrawExchangeList(++pageIndex, pageSize, historyType);
        } else if (historyType == 2) {
            loader.loadWithdrawList(++pageIndex, pageSize, historyType);
        }
    }

    private void showLoadingState() {
        emptyView.hideAllView();
        emptyView.showLoading();
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        // When the adapter has no rows, for example when page 1 came back empty, showEmptyState
        // hides the list again.
        emptyView.hideAllView();
        listView.setVisibility(View.VISIBLE);
        if (adapter.isEmpty()) {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        // Only the message text depends on the type. The empty view is shown for any type.
        if (historyType == 0) {
            emptyView.setEmptyMessage("暂无充值记录");
        } else if (historyType == 1) {
            emptyView.setEmptyMessage("暂无兑换记录");
        } else if (historyType == 2) {
            emptyView.setEmptyMessage("暂无申请记录");
        }

        emptyView.showEmpty();
        listView.setVisibility(View.GONE);
    }

    /**
     * 显示错误信息
     */
    private void showError(Message msg) {
        // msg.obj must be the error text as a String. Clearing the flag lets retry or a pull start
        // a new request. The list is hidden even when earlier pages were already loaded.
        loading = false;
        listView.onRefreshComplete();
        emptyView.hideAllView();
        emptyView.setErrorMessage((String) msg.obj);
        emptyView.showError();
        listView.setVisibility(View.GONE);
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            // Jumps to the first row without reloading.
            listView.setSelection(0);  
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Records one statistics event naming this tab each time the page becomes visible.
        if (visible) {
            if (historyType == 0) {
                StatHelper.onEvent(activity, "ktv_click_withdraw_history_charge");
            } else if (historyType == 1) {
                StatHelper.onEvent(activity, "ktv_click_withdraw_history_exchange");
            } else if (historyType == 2) {
                StatHelper.onEvent(activity, "ktv_click_withdraw_history_withdraw");
            }
        }
    }
    
    @Override
    public void onRefresh() {
        // Called by the adapter as its RefreshListener. It shows the stored description in the
        // help area and skips this while no reply has supplied one.
        if (commentText != null && !TextUtils.isEmpty(description)) {
            commentText.setText(description);
            if (helpLayout != null) {
                helpLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * The weak reference keeps queued replies from holding the fragment alive. A reply is dropped
     * when the fragment is gone, is no longer alive, or has replaced this handler.
     */
    private static class HistoryHandler extends Handler {

        private WeakReference<RechargeHistoryFragment> fragmentRef;

        public HistoryHandler(RechargeHistoryFragment fragment) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            fragmentRef = new WeakReference<RechargeHistoryFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RechargeHistoryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive() || fragment.handler != this) {
                return;
            }

            // Codes 1, 3 and 5 carry a recharge page, an exchange list and a withdraw list. Codes
            // 2, 4 and 6 carry an error text. A success clears the adapter only when pageIndex is
            // 1, so a first page replaces old rows and later pages append.
            switch (msg.what) {
                case 1:
                    fragment.loading = false;
                    /**
                     * 充值记录
                     * */
                    RechargeRecordPage rechargeRecordPage = (RechargeRecordPage) msg.obj;
                    if (fragment.pageIndex == 1) {
                        fragment.adapter.clear();
                    }
                    // Overwritten by every page, so the help text follows the latest reply.
                    fragment.description = rechargeRecordPage.getDescription();
                    // Ends the pull indicator before the rows are added, for pull-down and pull-up
                    // alike.
                    fragment.listView.onRefreshComplete();
                    fragment.adapter.addData(rechargeRecordPage.getList());
                    fragment.showList();

                    // 加载完毕
                    if (rechargeRecordPage.getList() == null
                            || rechargeRecordPage.getList().size() != fragment.pageSize) {
                        // Reached when the list is null or its size differs from pageSize. With
                        // pageSize 10, a reply of 7 rows stops paging here. Exactly 10 rows take
                        // the else branch and allow another pull-up, so a final page of exactly 10
                        // costs one more request.
                        fragment.listView.loadFinish(true);
                        Logger.debug("RechargeHistoryFragment停止加载");
                    } else {
                        fragment.listView.loadFinish(false);
                        Logger.debug("RechargeHistoryFragment继续加载");
                    }
                    break;
                case 2:
                    fragment.showError(msg);
                    break;

                case 3:
                    fragment.loading = false;
                    /**
                     * 兑换
                     * */
                    WithDrawExchangeList withDrawExchangeList = (WithDrawExchangeList) msg.obj;
                    if (fragment.pageIndex == 1) {
                        fragment.adapter.clear();
                    }
                    // Same steps as case 1 using the exchange list, with the same end-of-paging
                    // size rule.
                    fragment.description = withDrawExchangeList.getDescription();
                    fragment.listView.onRefreshComplete();
                    fragment.adapter.addData(withDrawExchangeList.getWithdrawExchangeList());
                    fragment.showList();

                    // 加载完毕
                    if (withDrawExchangeList.getWithdrawExchangeList() == null
                            || withDrawExchangeList.getWithdrawExchangeList().size() != fragment.pageSize) {
                        fragment.listView.loadFinish(true);
                    } else {
                        fragment.listView.loadFinish(false);
                    }
                    break;
                case 4:
                    fragment.showError(msg);
                    break;
                case 5:
                    fragment.loading = false;
                    /**
                     * 提现
                     * */
                    WithDrawList withdrawList = (WithDrawList) msg.obj;
                    if (fragment.pageIndex == 1) {
                        fragment.adapter.clear();
                    }
                    // Same steps as case 1 using the withdraw list, with the same end-of-paging
                    // size rule.
                    fragment.description = withdrawList.getDescription();
                    fragment.listView.onRefreshComplete();
                    fragment.adapter.addData(withdrawList.getWithdrawList());
                    fragment.showList();

                    // 加载完毕
                    if (withdrawList.getWithdrawList() == null
                            || withdrawList.getWithdrawList().size() != fragment.pageSize) {
                        fragment.listView.loadFinish(true);
                    } else {
                        fragment.listView.loadFinish(false);
                    }
                    break;
                case 6:
                    fragment.showError(msg);
                    break;
            }
        }
    }

}

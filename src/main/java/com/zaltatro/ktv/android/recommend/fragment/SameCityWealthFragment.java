/*
 * Shows the wealth ranking for one city as three stage lists (daily, weekly and monthly), with
 * pull-down refresh and an empty/error view. The city comes from the fragment arguments, or else
 * from the most recent entry in the saved city history, and later from CityChangeEvent.
 * requestRanking runs the fetch. The first fetch reads through the cache and its success at once
 * starts an uncached second fetch. Results and failures are posted as messages 1, 2 or 3, and
 * handleMessage renders them on the UI side. The list's tag stores the city of the last request,
 * so onFragmentVisible can reload if the city changed while the fragment was hidden.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.WealthRankingData;
import com.zaltatro.dto.sing.rank.WealthRankingInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.utils.CityPreference;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.event.CityChangeEvent;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.WealthRankProtocol;
import com.zaltatro.ktv.android.recommend.adapter.WealthRankAdapter;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;
import com.zaltatro.ktv.util.StatHelper;

import java.util.ArrayList;
import java.util.List;

public class SameCityWealthFragment extends KtvBaseLbsFragment {
    private final String logTag = "SameCityWealthFragment";
    /** KtvPullToRefreshListView对象 */
    private KtvPullToRefreshListView refreshListView;
    /** 排行榜适配器 **/
    private WealthRankAdapter rankAdapter;
    /** 土豪秀场数据是否获取中 */
    private boolean isLoading = false;
    /** 缺省界面 */
    private KtvEmptyView emptyView;
    /** 添加图片下载请求队列 **/
    private f imageLoader;

    /**
     * Default city, used until the arguments, the saved history or a CityChangeEvent supply one;
     * requestRanking sends this code, and the stage detail page receives both code and name.
     */
    private int cityCode = 110100;
    private String cityName = "北京";
    /**
     * Stays true until the first response of either kind arrives; while it is true, requests use
     * the cached path and a success is posted as message 1 rather than 2.
     */
    private boolean isFirstLoad = true;
    /**
     * Read from the RECOMMEND_TYPE argument; only the value 1 makes onViewCreated load immediately
     * instead of waiting for onFragmentVisible.
     */
    private int recommendType = -1;
    /**
     * Set while the uncached request that follows the cached first result is outstanding, so
     * pull-down refreshes are ignored until that request returns.
     */
    private boolean isRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_lbs_wealth_rank_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image loader must exist before initViews, because initAdapter passes it into
        // WealthRankAdapter; initViews must also run before the recommendType check, since it
        // reads that value from the arguments.
        initImageLoader();
        initViews(view);
        setListeners();
        if (recommendType == 1) {
            ApmManager.getInstance().start(ApmDataEnum.LBS_WEALTH_RANK,-2L);
            showLoadingAndFetch();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A failure whose message text is null is dropped here, so it shows neither the error view
        // nor a toast.
        if (msg == null || msg.obj == null) {
            return;
        }

        // Message 1 is the first, cached result: it is rendered, then the list is put into its
        // refreshing state because requestRanking has already sent the uncached request that will
        // replace it.
        if (msg.what == 1) {
            renderRanking((WealthRankingData) msg.obj);
            isRefreshing = true;
            refreshListView.onRefreshing();
        } else if (msg.what == 2) {
            renderRanking((WealthRankingData) msg.obj);
            isRefreshing = false;
        } else if (msg.what == 3) {
            isRefreshing = false;
            if (rankAdapter != null && rankAdapter.isEmpty()) {
                if (!ActivityUtils.isNetworkAvailable(activity)) {
                    emptyView.setErrorMessage(getString(R.string.ktv_service_error_no_net));
                }
                emptyView.showError();
                refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                ToastUtil.show(activity, (String) msg.obj);
            }
        }
    }

    private void renderRanking(WealthRankingData data) {
        // Clearing first makes each result replace the three rows rather than append to them; the
        // pull mode is re-enabled here because an earlier failure may have disabled it.
        rankAdapter.clear();
        fillRankingData(data);
        isLoading = false;
        emptyView.hideAllView();
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.onRefreshComplete();
    }

    /**
     * A null token matches every entry, so this clears all messages and posted runnables queued on
     * the base class handler.
     */
    public void cancelPendingMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initImageLoader() {
        imageLoader = new f(getActivity(), "ktv_image");
    }

    private void releaseImageLoader() {
        imageLoader.c();
        imageLoader.f();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the base teardown, the queued work is removed so nothing on that handler runs
        // against the destroyed views.
        releaseImageLoader();
        cancelPendingMessages();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onFragmentVisible(boolean available) {
        super.onFragmentVisible(available);
        if (available && activity != null && refreshListView != null) {
            // On the first visible moment this starts loading. Afterwards, the list's tag holds
            // the city of the last request, so a city that changed while the fragment was hidden
            // triggers a reload here. For example, tag 5 with cityCode now 7 clears the rows and
            // requests again.
            if (isFirstLoad) {
                ApmManager.getInstance().start(ApmDataEnum.LBS_WEALTH_RANK,-2L);
                showLoadingAndFetch();
            } else {
                Object tag = refreshListView.getTag();
                if (tag instanceof Integer) {
                    int tagCode = (Integer) tag;
                    if (cityCode != tagCode) {
                        rankAdapter.clear();
                        emptyView.showLoading();
                        requestRanking();
                    }
                }
            }
        }
    }

    @Override
    public void onPageHidden(int errorCode) {
        super.onPageHidden(errorCode);
    }

    private void showLoadingAndFetch() {
        emptyView.showLoading();
        fetchData();
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
    }

    /**
     * 初始化界面
     */
    private void initViews(View view) {
        refreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_rank_wealth_list);
        ((ListView)refreshListView.getRefreshableView()).setDividerHeight(0);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();
        initAdapter();
        refreshListView.setAdapter(rankAdapter);
        Bundle bundle = getArguments();
        // A non-empty TAG_CITY_NAME argument wins: its code is saved to CityPreference and the
        // history is skipped. If the name is missing or empty, a code taken from the arguments
        // survives only when the history below is empty.
        if (bundle != null) {
            recommendType = bundle.getInt("RECOMMEND_TYPE", -1);
            cityName = bundle.getString("TAG_CITY_NAME", cityName);
            cityCode = bundle.getInt("TAG_CITY_CODE", cityCode);
            if (!TextUtils.isEmpty(bundle.getString("TAG_CITY_NAME"))) {
                CityPreference.getInstance(activity).saveCityCode(cityCode);
                return;
            }
        }
        // 没有传入城市时，取最近选择的城市
        List<String> cityInfo = PrefUtil.getStringList("keySelectCityHistory");
        if (OpusListUtils.isNotEmpty(cityInfo)) {
            String content = cityInfo.get(0);
            // A history entry is split at its first underscore into code and name. For example,
            // "12_Town" gives cityCode 12 and cityName "Town". The code is saved only when the
            // name part is non-empty.
            int splitPos = content.indexOf("_");
            cityName = content.substring(splitPos + 1, content.length());
            cityCode = Integer.valueOf(content.substring(0, splitPos));
            if (!TextUtils.isEmpty(cityName)) {
                CityPreference.getInstance(activity).saveCityCode(Integer.valueOf(content.substring(0, splitPos)));
            }
        }
    }

    @Override
    public void scrollToTop() {
        ((ListView)refreshListView.getRefreshableView()).setSelection(0);
    }

    private void setListeners() {
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkNetwork gates the retry; on success the loading view replaces the error
                // view until a result message arrives.
                if (ActivityUtils.checkNetwork(activity)) {
                    emptyView.showLoading();
                    requestRanking();
                }
            }
        });

        refreshListView.setOnRefreshListener(new RefreshListener());
    }

    private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The pull is ignored while a request is outstanding or while the follow-up to the
            // cached first result is pending, which avoids sending a second concurrent request.
            if (!isLoading && !isRefreshing) {
                requestRanking();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    }

    private void initAdapter() {
        rankAdapter = new WealthRankAdapter(activity, imageLoader);
        rankAdapter.setOnStageClickListener(new WealthRankAdapter.OnStageClickListener() {

            @Override
            public void onStageClick(int stage) {
                // Stage values 1 to 3 match the types that fillRankingData assigns, so the detail
                // page opens on the tapped list for the current city.
                if (stage == 1) { // 土豪日榜
                    StatHelper.onEvent(activity, "ktv_click_lbscity_millionare_daily");
                } else if (stage == 2) { // 土豪周榜
                    StatHelper.onEvent(activity, "ktv_click_lbscity_millionare_weekly");
                } else if (stage == 3) { // 土豪月榜
                    StatHelper.onEvent(activity, "ktv_click_lbscity_millionare_monthly");
                }
                Bundle bundle = new Bundle();
                bundle.putInt("TAG_STAGE_TYPE", stage);
                bundle.putInt("TAG_CITY_CODE", cityCode);
                bundle.putString("TAG_CITY_NAME", cityName);
                startFragment(LBSWealthStageRankFragment.class, bundle);
            }

            @Override
            public void onTipsClick(View view, int stageType) {
                showTooltip(view, stageType);
            }
        });
    }

    private void fetchData() {
        requestRanking();
    }

    /**
     * Only a different city code is applied. A hidden fragment just records the new city and
     * leaves the reload to onFragmentVisible, through its tag comparison.
     */
    public void onEventMainThread(CityChangeEvent event) {
        int eventCityCode = event.getCityCode();
        if (eventCityCode != cityCode) {
            cityCode = eventCityCode;
            cityName = event.getCityName();
            if (!fragmentInvisible) {
                emptyView.showLoading();
                rankAdapter.clear();
                fetchData();
            }
        }
    }

    private void requestRanking() {
        // Records which city this request is for, so that onFragmentVisible can compare it with
        // cityCode.
        refreshListView.setTag(cityCode);
        isLoading = true;
        WealthRankProtocol request = new WealthRankProtocol(activity);
        WealthRankProtocol.Callback listener = new WealthRankProtocol.Callback() {
            @Override
            public void onSuccess(WealthRankingData data) {
                Message message = new Message();
                // The message kind is decided before isFirstLoad flips, so the cached result
                // becomes message 1 and the uncached result that follows becomes message 2.
                if (isFirstLoad) {
                    message.what = 1;
                } else {
                    message.what = 2;
                }
                message.obj = data;
                sendMessageExcuteAfterFirstStart(getUiHandler(), message);
                // After the first success, a second uncached request is sent at once to replace
                // data that may have come from the cache.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    requestRanking();
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                refreshListView.onRefreshComplete();
                isLoading = false;
                isRefreshing = false;
                // A first-load failure shows the empty view directly. As with success, it clears
                // isFirstLoad so that later requests skip the cache. No follow-up request is sent
                // from here.
                if (isFirstLoad) {
                    emptyView.showEmpty();
                    isFirstLoad = false;
                    refreshListView.onRefreshing();
                } else {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = msg;
                    sendMessageExcuteAfterFirstStart(getUiHandler(), message);
                }
            }
        };
        if (isFirstLoad) {
            request.requestWithCache(cityCode, listener);
        } else {
            request.request(cityCode, listener);
        }
    }

    /**
     * 通过接口获取的土豪排行榜数据进行排行榜数据构造
     */
    private void fillRankingData(WealthRankingData resData) {
        ArrayList<WealthRankingInfo> data = new ArrayList<WealthRankingInfo>();
        // Builds three entries with types 1, 2 and 3 from getInfosBy(0), getInfosBy(1) and
        // getInfosBy(2), giving the adapter one item per stage.
        for (int i = 0; i < 3; i++) {
            WealthRankingInfo rankingInfo = new WealthRankingInfo();
            rankingInfo.setType(1 + i);
            rankingInfo.setUserList(resData.getInfosBy(i));
            data.add(rankingInfo);
        }
        rankAdapter.addData(data);
    }

    /**
     * 显示气泡提示
     */
    private void showTooltip(View view, int stageType) {
        String tooltips;
        // Any stage other than 1 or 2 falls through to the monthly text.
        if (stageType == 1) {
            tooltips = getString(R.string.ktv_lbs_ranking_tips_day);
        } else if (stageType == 2) {
            tooltips = getString(R.string.ktv_lbs_ranking_tips_week);
        } else {
            tooltips = getString(R.string.ktv_lbs_ranking_tips_month);
        }
        View content = activity.getLayoutInflater().inflate(R.layout.ktv_wealth_rank_tooltips, null);
        TextView tipsTextView = (TextView) content.findViewById(R.id.ktv_tooltips);
        // With skinning enabled, the shadow background is tinted with the skin's popup colour; if
        // the drawable cannot be loaded, the content is left without a background.
        if (SkinUtil.isSkinEnabled()) {
            Drawable shadowDrawable = activity.getResources().getDrawable(
                    R.drawable.ktv_popup_showdow_bg_1);
            int color = SkinResourceManager.getInstance().getColor(SkinColorType.POPUP_BACKGROUND);
            ColorFilter colorFilter = SkinResourceManager.getInstance().getColorFilter(color);
            if (shadowDrawable != null) {
                shadowDrawable.setColorFilter(colorFilter);
                content.setBackgroundDrawable(shadowDrawable);
            }
        } else {
            content.setBackgroundResource(R.drawable.ktv_popup_showdow_bg_1);
        }
        tipsTextView.setText(tooltips);
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An empty background set together with focusable and outside-touchable lets a tap outside
        // close the popup; showAsDropDown anchors the popup below the tapped tips view.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(view);
    }
    
}

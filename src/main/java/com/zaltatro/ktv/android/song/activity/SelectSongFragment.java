/*
 * Builds the karaoke song-picking page: entry buttons that open other song pages, plus two tabbed
 * lists, one of songs people are singing now and one of recommended songs. Shortly after the
 * activity is created, it loads the recommendations, which are kept in a static cache, and the
 * outcome decides whether the tabs appear; either way it then requests singing-list page 100,
 * falling back to a cached request if that fails. While the singing tab is visible inside
 * SongMainFragment, handler message 4 re-requests page 1 every five seconds, and lifecycle,
 * visibility and tab callbacks cancel or reschedule it. A refresh that returns one item is
 * inserted at the top, and a larger result replaces the list. The flags isHidden and mIsPaused and
 * the isAlive check gate the load callbacks and the guide popup.
 */
package com.zaltatro.ktv.android.song.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.ConnectionUtils;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.dto.sing.song.songs.RecommendSongList;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.guide.GuideHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.debug.KtvDebugFragment;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.HundredSongPageRequest;
import com.zaltatro.ktv.android.protocol.song.RecommendSongsRequest;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.singer.activity.SingerTypeFragment;
import com.zaltatro.ktv.android.song.adapter.HeaderWrapperAdapter;
import com.zaltatro.ktv.android.song.adapter.RecommendSongAdapter;
import com.zaltatro.ktv.android.song.adapter.SingingSongAdapter;
import com.zaltatro.ktv.android.song.adapter.ItemClickHelper;
import com.zaltatro.ktv.android.song.SongTabListener;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.helper.account.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 开始唱Fragment
 */
public class SelectSongFragment extends KtvSwipeBaseFragment implements
        View.OnClickListener, SkinTabView.OnTabSelectedListener, SongTabListener {

    private static final String TAG = SelectSongFragment.class.getName();
    /**
     * Static, so every instance of this page shares it; loadRecommendSongs stamps it with a
     * request time and reuses it until it is four hours old.
     */
    private static RecommendSongList recommendSongList;
    /**
     * Handed to both adapters in initViews and released in onDestroyView.
     */
    private f imageLoader;
    private View searchSongButton;// 点歌布局
    private View startSelectLayout;
    private View hotSongLayout;// 歌曲排行布局
    private View newSongLayout;// 新歌首发布局
    private View themeSongLayout;// 主题歌单布局
    private View chorusLayout;// 合唱布局
    private View chorusIcon;// 合唱图标
    private View qingchangLayout;// 清唱按钮布局
    private View debugClickView;
    private ListViewCompat recommendListView;
    private View headerView;
    private KtvScrollableLayout scrollLayout;
    /**
     * Updated by the singing list's scroll listener; a page-1 refresh runs only while this is
     * true.
     */
    private boolean isListAtTop;
    private long lastDebugClickTime;
    private int debugClickCount;
    private List<CharSequence> tabTitles = new ArrayList<CharSequence>();
    private SingingSongAdapter singingAdapter;
    private RecommendSongAdapter recommendAdapter;
    private KtvPullToRefreshListView singingListView;
    /**
     * Backing list of the singing adapter; setSingingItems clears and refills it in place on a
     * full reload.
     */
    private List<HundredSongPageItem> songItems;
    /**
     * Set by onVisibilityChanged; loadPage and showGuide do nothing while it is true.
     */
    private boolean isHidden;
    /**
     * Assigned only in showGuide and never reset here, so it also marks that the guide was already
     * created.
     */
    private GuideHelper guideHelper;
    private KtvEmptyView emptyView;
    private SkinTabView tabView;
    private HeaderWrapperAdapter headerAdapter;
    private View tabShadow;
    /**
     * Read from the arguments in initViews and consumed once by scrollToTopAfterLoad, or cleared
     * when a load fails.
     */
    private boolean shouldScrollToTop;

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Starts APM timing for this page as soon as the fragment is created.
        ApmManager.getInstance().start(ApmDataEnum.KTV_SELECT_SONG, -2L);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the layout's root layout params are not resolved against the
        // container here.
        return inflater.inflate(R.layout.ktv_select_song_fragment, null);

    }

    @Override

    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Must be created before initViews, because both adapters receive it there.
        imageLoader = new f(getActivity(), "ktv_image");

        initViews(view);

        // Needs the views that initViews found, so these two calls must stay in this order.
        bindListeners(view);

    }

    private void releaseImages() {

        imageLoader.c();

        imageLoader.f();

    }

    @Override

    public void onDestroyView() {

        super.onDestroyView();

        // Releases the image loader that was created for this view in onViewCreated.
        releaseImages();

        dismissGuide();

    }

    @Override

    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The first recommendation load runs 400 ms later on the fragment's handler, not inline.
        handler.postDelayed(new Runnable() {

            @Override

            public void run() {

                loadRecommendSongs();

            }

        }, 400);

    }

    @Override

    public void onFragmentResume() {

        super.onFragmentResume();

        // Redraws both lists' rows, then restarts the five-second refresh if its conditions hold.
        if (singingAdapter != null) {

            singingAdapter.notifyDataSetChanged();

        }

        if (recommendAdapter != null) {

            recommendAdapter.notifyDataSetChanged();

        }

        scheduleAutoRefresh();

    }

    @Override

    public void onResume() {

        super.onResume();

        scheduleAutoRefresh();

    }

    @Override

    public void onPause() {

        super.onPause();

        // Pausing cancels any pending refresh, so no page-1 request is started while paused.
        stopAutoRefresh();

    }

    @Override

    public void onFragmentPause() {

        super.onFragmentPause();

        stopAutoRefresh();

    }

    public void stopAutoRefresh() {

        if (handler != null) {

            // Removes only pending refresh messages; other handler messages are left in place.
            handler.removeMessages(4);

        }

        if (headerAdapter != null) {

            // Stops the header wrapper together with the refresh timer.
            headerAdapter.stop();

        }

    }

    // Message 4 periodically reloads the "singing now" list while it is shown
    public void scheduleAutoRefresh() {

        // All three conditions must hold; otherwise nothing is scheduled and any refresh already
        // pending is left untouched.
        if (getCurrentFragment() instanceof SongMainFragment) {

            if (singingListView.getVisibility() == View.VISIBLE) {

                if (handler != null) {

                    // Removing first keeps at most one refresh pending, so repeated calls from
                    // resume, load callbacks and tab switches restart the 5000 ms delay instead of
                    // stacking requests.
                    handler.removeMessages(4);

                    handler.sendEmptyMessageDelayed(4, 5000);

                }

            }

        }

    }

    @Override

    public void onNewBundle(Bundle arguments) {

        super.onNewBundle(arguments);

        // Resets rows and scroll only while the fragment is alive.
        if (isAlive()) {

            resetScrollPosition();

        }

    }

    @Override

    public void onFragmentFirstStart() {

        super.onFragmentFirstStart();

    }

    @Override

    public void onVisibilityChanged(boolean visible) {

        // Keeps the flag that loadPage and showGuide check in step with visibility.
        isHidden = !visible;

        if (!isAlive() || isHidden) {

            stopAutoRefresh();

        } else {

            // Set before showGuide, because showGuide returns early when getUserVisibleHint is
            // false.
            setUserVisibleHint(true);

            showGuide();

            scheduleAutoRefresh();

            resetScrollPosition();

        }

    }

    private void resetScrollPosition() {

        if (singingAdapter != null) {

            singingAdapter.notifyDataSetChanged();

        }

        if (recommendAdapter != null) {

            recommendAdapter.notifyDataSetChanged();

        }

        if (scrollLayout != null) {

            scrollLayout.scrollTo(0, 0);

        }

        // The selection is reset only when the list has child views.
        if (singingListView != null && singingListView.getChildCount() > 0) {

            ((ListView) singingListView.getRefreshableView()).setSelection(0);

        }

        if (recommendListView != null && recommendListView.getChildCount() > 0) {

            recommendListView.setSelection(0);

        }

    }

    @Override

    protected void handleMessage(Message msg) {

        super.handleMessage(msg);

        // Message 4 is the timer from scheduleAutoRefresh; loadPage applies its own visibility and
        // scroll gates to page 1.
        if (msg.what == 4) {

            loadPage(1);

        }

    }

    @Override

    protected void onSkinAllChanged() {

        super.onSkinAllChanged();

        // A skin change redraws both lists so their rows pick up the new look.
        if (singingAdapter != null) {

            singingAdapter.notifyDataSetChanged();

        }

        if (recommendAdapter != null) {

            recommendAdapter.notifyDataSetChanged();

        }

    }

    @Override

    public void onClick(View v) {

        int id = v.getId();

        // Each branch logs a stat event and then opens its page; the hot-song page opens with
        // argument 0.
        if (id == R.id.ktv_qingchang_layout) {

            StatHelper.onEvent(activity, "ktv_cappella");

            openRecordFragment();

        } else if (id == R.id.ktv_btn_search_song) {

            StatHelper.onEvent(activity,
                    "ktv_click_ksong_accompany_search");

            startFragment(SearchSongFragment.class, null);

        } else if (id == R.id.start_select_layout) {

            StatHelper.onEvent(activity, "ktv_getinto_starpage");

            startFragment(SingerTypeFragment.class, null);

        } else if (id == R.id.hot_song_layout) {

            StatHelper.onEvent(activity, "ktv_click_hot_song");

            startFragment(HotNewSongFragment.class, HotNewSongFragment.createArguments(0));

        } else if (id == R.id.new_song_layout) {

            StatHelper.onEvent(activity, "ktv_getinto_newsong");

            startFragment(NewSongFragment.class, null);

        } else if (id == R.id.theme_song_layout) {

            StatHelper.onEvent(activity, "ktv_getinto_themesonglist");

            startFragment(ThemeListFragment.class, null);

        } else if (id == R.id.ktv_chorus_layout) {

            StatHelper.onEvent(activity, "ktv_click_kpage_chorus");

            startFragment(ChorusMainFragment.class, null);

        } else if (id == R.id.debug_click_view) {

            countDebugClick();

        }

    }

    // Ten quick taps on the hidden view open the debug page
    private void countDebugClick() {

        long now = System.currentTimeMillis();

        // Taps less than 500 ms apart add to the count, and a longer gap restarts it at 1. The
        // count restarts after opening, so the page opens once per ten quick taps.
        if (now - lastDebugClickTime < 500) {

            debugClickCount++;

        } else {

            debugClickCount = 1;

        }

        lastDebugClickTime = now;

        if (debugClickCount >= 10) {

            debugClickCount = 0;

            startFragment(KtvDebugFragment.class, null);

        }

    }

    @Override

    public void onDestroy() {

        super.onDestroy();

    }

    @Override

    public void onDownloadStateChanged(KtvDownloadInfo downloadInfo) {

        // Updates the rows of both lists for the changed download, but only while the fragment is
        // alive.
        if (isAlive()) {

            singingAdapter.updateDownloadState(((ListView) singingListView.getRefreshableView()), downloadInfo);

            recommendAdapter.updateDownloadState(recommendListView, downloadInfo);

        }

    }

    private void initViews(View rootView) {

        debugClickView = rootView.findViewById(R.id.debug_click_view);

        tabView = (SkinTabView) rootView.findViewById(R.id.ktv_select_tab_view);

        // getArguments must not be null here; a missing flag defaults to false.
        shouldScrollToTop = getArguments().getBoolean(KtvIntent.SCROLL_TO_LIST, false);

        singingListView = (KtvPullToRefreshListView) rootView.findViewById(R.id.list_view);

        // Pull-to-refresh is turned off; new data for this list comes from the timer and the
        // initial load.
        singingListView.setMode(PullToRefreshBase.Mode.DISABLED);

        recommendListView = (ListViewCompat) rootView.findViewById(R.id.ktv_recommend_list_view);

        singingAdapter = new SingingSongAdapter(this, imageLoader);

        singingAdapter.setSource("ktv_sing_ing_song");

        // The list is given the wrapper, not singingAdapter; single-item inserts go through the
        // wrapper, while full reloads call setList on the inner adapter.
        headerAdapter = new HeaderWrapperAdapter<>(singingAdapter);

        headerAdapter.attachListView((ListView) singingListView.getRefreshableView());

        recommendAdapter = new RecommendSongAdapter(this, imageLoader);

        recommendAdapter.setSource("ktv_sing_recommend_song");

        singingListView.setAdapter(headerAdapter);

        searchSongButton = (View) rootView.findViewById(R.id.ktv_btn_search_song);

        startSelectLayout = (View) rootView.findViewById(R.id.start_select_layout);

        hotSongLayout = (View) rootView.findViewById(R.id.hot_song_layout);

        newSongLayout = (View) rootView.findViewById(R.id.new_song_layout);

        themeSongLayout = (View) rootView.findViewById(R.id.theme_song_layout);

        chorusLayout = (View) rootView.findViewById(R.id.ktv_chorus_layout);

        chorusIcon = (View) rootView.findViewById(R.id.ktv_chorus_icon);

        qingchangLayout = (View) rootView.findViewById(R.id.ktv_qingchang_layout);

        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ktv_select_empty_view);

        // Shows the loading indicator until the first singing-page callback hides it.
        emptyView.showLoading();

        scrollLayout = (KtvScrollableLayout) rootView.findViewById(R.id.ktv_select_scroll);

        // The scrollable layout starts out tracking the singing list; onTabSelected switches it
        // between the two lists.
        scrollLayout.getHelper().setCurrentScrollableContainer(singingListView.getRefreshableView());

        headerView = rootView.findViewById(R.id.ktv_select_header);

        // Tab index 0 is the singing-now list and index 1 is the recommended list, matching the
        // positions that onTabSelected handles.
        tabTitles.add("大家正在唱");

        tabTitles.add("推荐歌曲");

        tabView.setTabArray(tabTitles);

        recommendListView.setAdapter(recommendAdapter);

        tabShadow = rootView.findViewById(R.id.ktv_tab_shadow);

    }

    private void bindListeners(View rootView) {

        searchSongButton.setOnClickListener(this);

        startSelectLayout.setOnClickListener(this);

        hotSongLayout.setOnClickListener(this);

        newSongLayout.setOnClickListener(this);

        themeSongLayout.setOnClickListener(this);

        chorusLayout.setOnClickListener(this);

        qingchangLayout.setOnClickListener(this);

        debugClickView.setOnClickListener(this);

        tabView.setOnTabSelectedListener(this);

        singingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps are ignored while the fragment is paused.
                if (!mIsPaused) {

                    // The position counts list header rows, so they are subtracted first; with one
                    // header, position 3 becomes item 2, and a tap on the header gives -1 and is
                    // ignored.
                    int index = position - ((ListView) singingListView.getRefreshableView()).getHeaderViewsCount();

                    if (index >= 0) {

                        HundredSongPageItem item = (HundredSongPageItem) singingAdapter.getItemT(index);

                        startFragment(SongDetailFragment.class,
                                withInvite(SongDetailFragment.createArguments(item.getSong(), "1")));

                    }

                }

            }

        });

        singingListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True only when the first visible row is index 0, which counts header rows.
                isListAtTop = firstVisibleItem < 1;

            }

        });

        recommendAdapter.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {

            @Override

            public void onItemClick(View view, int position) {

                if (position >= 0) {

                    Song item = (Song) recommendAdapter.getItem(position);

                    // A null item at that position opens nothing.
                    if (item != null) {

                        startFragment(SongDetailFragment.class, withInvite(SongDetailFragment.createArguments(item, "1")));

                    }

                }

            }

        });

    }

    // The recommend list is cached for four hours
    private void loadRecommendSongs() {

        // 1000 * 60 * 60 * 4 = 14,400,000 ms; the network is asked only when nothing is cached or
        // the cached stamp is at least that old.
        if (recommendSongList == null ||
                (System.currentTimeMillis() - recommendSongList.getLastRequestTime()) >= 1000 * 60 * 60 * 4) {

            new RecommendSongsRequest(activity).requestRecommendSongs(AccountHelper.getUserId(activity), new RecommendSongsRequest.RecommendSongsCallback() {

                @Override

                public void onSuccess(RecommendSongList songList) {

                    // A non-empty result is cached and shown with tabs. An empty result caches an
                    // empty list stamped now, so for four hours the empty state is shown without
                    // asking again.
                    if (songList != null && OpusListUtils.isNotEmpty(songList.getSongList())) {

                        recommendSongList = songList;

                        recommendSongList.setLastRequestTime(System.currentTimeMillis());

                        showSongList();

                    } else {

                        recommendSongList = new RecommendSongList();

                        recommendSongList.setLastRequestTime(System.currentTimeMillis());

                        showEmptyState();

                    }

                }

                @Override

                public void onFail(int errCode, String errMsg, ProtocolError error) {

                    // On failure, an empty list is cached only while a network is available;
                    // otherwise the cache is left unchanged, so the next call asks again.
                    showEmptyState();

                    if (ActivityUtils.isNetworkAvailable(activity)) {

                        recommendSongList = new RecommendSongList();

                        recommendSongList.setLastRequestTime(System.currentTimeMillis());

                    }

                }

            });

        } else {

            // A fresh cached list is reused with no request.
            if (OpusListUtils.isNotEmpty(recommendSongList.getSongList())) {

                showSongList();

            } else {

                showEmptyState();

            }

        }

    }

    private void showSongList() {

        // The hidden debug tap area is reachable only in the empty state.
        debugClickView.setVisibility(View.GONE);

        tabView.setVisibility(View.VISIBLE);

        tabShadow.setVisibility(View.VISIBLE);

        recommendListView.setVisibility(View.GONE);

        singingListView.setVisibility(View.VISIBLE);

        // Both states load singing page 100 for the first fill; page 1 is reserved for the timer's
        // refresh.
        loadPage(100);

        if (OpusListUtils.isNotEmpty(recommendSongList.getSongList())) {

            // Shuffles the shared cached list in place, so the recommended order changes each time
            // this runs.
            Collections.shuffle(recommendSongList.getSongList());

            recommendAdapter.setList(recommendSongList.getSongList());

        }

    }

    private void showEmptyState() {

        // The empty state hides the tabs but still shows and loads the singing list.
        debugClickView.setVisibility(View.VISIBLE);

        tabView.setVisibility(View.GONE);

        tabShadow.setVisibility(View.GONE);

        recommendListView.setVisibility(View.GONE);

        singingListView.setVisibility(View.VISIBLE);

        loadPage(100);

    }

    // Page 1 is the periodic refresh: skipped while hidden, postponed while the list is scrolled
    private void loadPage(final int pageNumber) {

        // A refresh in these states is dropped without rescheduling; it starts again only through
        // a later scheduleAutoRefresh call.
        if (pageNumber == 1 && (isHidden || mIsPaused || !isAlive())) {

            return;

        }

        // While the user is scrolled down, the refresh waits another 5000 ms instead of replacing
        // rows under them.
        if (pageNumber == 1 && !isListAtTop) {

            scheduleAutoRefresh();

            return;

        }

        new HundredSongPageRequest(activity).requestHundredSongPage(pageNumber, new HundredSongPageRequest.HundredSongPageCallback() {

            @Override

            public void onSuccess(HundredSongPage songPage) {

                // Checked again, because the page may have been hidden or paused while the request
                // was in flight.
                if (pageNumber == 1 && (isHidden || mIsPaused || !isAlive())) {

                    return;

                }

                singingListView.onRefreshComplete();

                singingListView.setEmptyView(null);

                emptyView.hideAllView();

                // setSingingItems decides whether to insert a single item or replace the whole
                // list.
                setSingingItems(songPage.getHundredSong());

                scheduleAutoRefresh();

                showGuide();

            }

            @Override

            public void onFail(int errCode, String errMsg, ProtocolError error) {

                if (pageNumber == 1 && (isHidden || mIsPaused || !isAlive())) {

                    return;

                }

                if (singingListView == null || emptyView == null) {

                    return;

                }

                // A failed first fill (page 100) falls back to the cached request for the same
                // page; a failed page-1 refresh only clears the loading UI and reschedules.
                if (pageNumber != 1) {

                    loadNextPage(pageNumber);

                } else {

                    singingListView.onRefreshComplete();

                    singingListView.setEmptyView(null);

                    emptyView.hideAllView();

                    // Cancels the pending one-time positioning, since no list arrived to position.
                    shouldScrollToTop = false;

                    if (pageNumber != 1 && errCode != -12) {

                        ToastUtil.show(activity, errMsg);

                    }

                    scheduleAutoRefresh();

                    showGuide();

                }

            }

        });

    }

    private void loadNextPage(int pageNumber) {

        // Uses the cached variant of the request; success is handled the same way as a normal
        // load.
        new HundredSongPageRequest(activity).requestHundredSongPageCached(pageNumber, new HundredSongPageRequest.HundredSongPageCallback() {

            @Override

            public void onSuccess(HundredSongPage songPage) {

                singingListView.onRefreshComplete();

                singingListView.setEmptyView(null);

                emptyView.hideAllView();

                setSingingItems(songPage.getHundredSong());

                scheduleAutoRefresh();

                showGuide();

            }

            @Override

            public void onFail(int errCode, String errMsg, ProtocolError error) {

                if (singingListView == null || emptyView == null) {

                    return;

                }

                singingListView.onRefreshComplete();

                singingListView.setEmptyView(null);

                emptyView.hideAllView();

                shouldScrollToTop = false;

                // Shows errMsg as a toast for every error code except -12.
                if (errCode != -12) {

                    ToastUtil.show(activity, errMsg);

                }

                scheduleAutoRefresh();

                showGuide();

            }

        });

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)

    private void scrollToTopAfterLoad() {

        if (!isAlive() || activity == null) {

            return;

        }

        // One-time positioning: the first load after opening with SCROLL_TO_LIST places the first
        // item after the headers 100 dp below the top, converted to pixels; later loads just
        // scroll to the top.
        if (shouldScrollToTop) {

            // Flips the flag to false, so the special placement happens only once.
            shouldScrollToTop = !shouldScrollToTop;

            ListView listView = (ListView) singingListView.getRefreshableView();

            listView.setSelectionFromTop(listView.getHeaderViewsCount(),

                    DisplayUtil.dip2px(activity, 100.0f));

        } else {

            ListViewUtils.scrollToTop((ListView) singingListView.getRefreshableView());

        }

    }

    private void openRecordFragment() {

        startFragment(RecordFragment.class, null);

    }

    /** The song page's arguments, with the invitation this page passes on to the record room. */
    private Bundle withInvite(Bundle args) {

        // Copies the invite bundle from this fragment's arguments into the detail arguments under
        // the same key; getArguments must not be null, and args is changed in place and returned.
        args.putBundle(KtvIntent.KEY_INVITE, getArguments().getBundle(KtvIntent.KEY_INVITE));

        return args;

    }

    @Override

    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Losing visibility closes any guide that is showing.
        if (!isVisibleToUser) {

            dismissGuide();

        }

    }

    @Override

    public void scrollToTop() {

        // Same reset as resetScrollPosition, but without redrawing the adapters.
        if (scrollLayout != null) {

            scrollLayout.scrollTo(0, 0);

        }

        if (singingListView != null && singingListView.getChildCount() > 0) {

            ((ListView) singingListView.getRefreshableView()).setSelection(0);

        }

        if (recommendListView != null && recommendListView.getChildCount() > 0) {

            recommendListView.setSelection(0);

        }

    }

    @Override

    public void refreshSkin() {

        // Reuses the skin-change redraw for both lists.
        onSkinAllChanged();

    }

    // Inserts a single new item at the top unless it is already listed
    private void addSingingItem(HundredSongPageItem item) {

        // Does nothing until a full list has been loaded.
        if (OpusListUtils.isEmpty(songItems)) {

            return;

        }

        // Scans every row; a row with no song, an incoming item with no song, or a matching hash
        // key cancels the insert. For example, if the incoming key is already at row 5, nothing
        // changes.
        for (int i = 0; i < singingAdapter.getCount(); i++) {

            HundredSongPageItem addItem = (HundredSongPageItem) singingAdapter.getItemT(i);

            if (addItem.getSong() == null || item.getSong() == null ||

                    TextUtils.equals(addItem.getSong().getHashKey(), item.getSong().getHashKey())) {

                return;

            }

        }

        // Inserted through the wrapper at index 0, the top of the list.
        headerAdapter.insertItem(0, item);

    }

    private void setSingingItems(List<HundredSongPageItem> songs) {

        if (OpusListUtils.isEmpty(songs)) {

            return;

        }

        if (songItems == null) {

            songItems = new ArrayList<>();

        }

        // For example, with 30 rows shown, a one-item result is inserted and a 20-item result
        // replaces the list; with one row or none shown, even a single item replaces the list.
        if (songItems.size() > 1 && songs.size() == 1) {

            addSingingItem(songs.get(0));

        } else {

            songItems.clear();

            songItems.addAll(songs);

            singingAdapter.setList(songItems);

            // Repositions only after a full replace; a single-item insert keeps the scroll where
            // it is.
            scrollToTopAfterLoad();

        }

    }

    public void showGuide() {

        // Because guideHelper is never cleared, the chorus guide is created at most once per
        // fragment instance, and only while the page is active, visible and alive.
        if (guideHelper != null || mIsPaused || isHidden || !getUserVisibleHint() || !isAlive()) {

            return;

        }

        guideHelper = new GuideHelper(activity, "KTV_GUIDE_SONG_MAIN_CHORUS_GUIDE");

        // The guide points at the chorus icon.
        guideHelper.show(chorusIcon, false, 0);

    }

    public void dismissGuide() {

        if (guideHelper != null && guideHelper.isShowing()) {

            guideHelper.dismiss();

        }

    }

    public void onTabSelected(int position) {

        // Any tab change hides the empty view and moves both lists back to their first row.
        emptyView.setVisibility(View.GONE);

        recommendListView.setSelection(0);

        singingListView.setSelection(0);

        if (position == 0) {

            StatHelper.onEvent(activity, "ktv_click_singing");

            // Visibility is set before scheduleAutoRefresh, because that method schedules only
            // while the singing list is visible.
            scrollLayout.getHelper().setCurrentScrollableContainer(singingListView.getRefreshableView());

            recommendListView.setVisibility(View.GONE);

            singingListView.setVisibility(View.VISIBLE);

            scheduleAutoRefresh();

        } else {

            StatHelper.onEvent(activity, "ktv_click_recomtrack");

            scrollLayout.getHelper().setCurrentScrollableContainer(recommendListView);

            singingListView.setVisibility(View.GONE);

            recommendListView.setVisibility(View.VISIBLE);

            // The recommended tab stops the refresh timer, and switching back to tab 0 restarts
            // it.
            stopAutoRefresh();

        }

    }

}

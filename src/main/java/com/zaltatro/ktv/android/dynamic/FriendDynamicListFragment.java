/*
 * Shows a paged feed of works posted by followed users, merges each page with separately fetched
 * gift and comment details, and plays a chosen work through the shared player while a floating bar
 * gives play controls. A load starts in loadOpusList, which asks for up to 20 feed items after the
 * lastCreateTime/lastFeedId cursor. collectFeedIds picks the items that need gift or comment
 * requests, and onOpusListLoaded runs once both have finished or been skipped; it builds merged
 * rows, drops hidden ones, and either shows them or buffers them in pendingEvents and fetches the
 * next page. The loading, giftsLoaded, commentsLoaded and requesting flags coordinate these
 * asynchronous steps, and firstLoad picks the fresh or next form of every request. Player events
 * come in through five weakly held listener stubs registered on resume and are handed to the UI
 * thread; headset broadcasts and bus events for contact import and follow actions change playback
 * or reload from the first page.
 */
package com.zaltatro.ktv.android.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentInfo;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.userCenter.UserCenterResult;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.compat.CompatUtils;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventCommentInfo;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.EventOpusInfo;
import com.zaltatro.dto.sing.event.EventSendGiftInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.cache.DynamicCache;
import com.zaltatro.ktv.android.common.user.LoginLauncher;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.event.ContactImportEvent;
import com.zaltatro.ktv.android.dynamic.event.ContactInputEvent;
import com.zaltatro.ktv.android.dynamic.event.ContactPopupEvent;
import com.zaltatro.ktv.android.dynamic.event.FriendActionEvent;
import com.zaltatro.ktv.android.dynamic.adapter.FloatingPlayerBar;
import com.zaltatro.ktv.android.dynamic.adapter.OpusListAdapter;
import com.zaltatro.ktv.android.dynamic.helper.ContactImporter;
import com.zaltatro.ktv.android.dynamic.helper.EventFilter;
import com.zaltatro.ktv.android.dynamic.widget.ContactFollowPopup;
import com.zaltatro.ktv.android.dynamic.widget.ImportResultDialog;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.dynamic.CommentProtocol;
import com.zaltatro.ktv.android.protocol.dynamic.GiftProtocol;
import com.zaltatro.ktv.android.protocol.dynamic.OpusListRequest;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlayerManager;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.PlayStopListener;
import com.zaltatro.ktv.framework.service.StopListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the login guide area and the login button both come to onClick, which is why the
 * fragment implements View.OnClickListener itself.
 */
public class FriendDynamicListFragment extends KtvSwipeBaseFragment implements
        View.OnClickListener {
    /**
     * Created on first use in showContactCountDialog and reused, so only its message changes on
     * later imports.
     */
    private ImportResultDialog importResultDialog;
    /**
     * The five player callbacks are created once and kept so that registerPlayerCallbacks can
     * register the same objects again on each resume; clearCallbacks drops them when the view is
     * destroyed.
     */
    private PreparedCallback preparedCallback;
    private CompletionCallback completionCallback;
    private ErrorCallback errorCallback;
    private StopCallback stopCallback;
    private PlayStopCallback playStopCallback;
    /**
     * Friend count seen by the last loadOpusList call; refreshIfNeeded reloads when the account's
     * current count differs from it.
     */
    private int friendCount;
    private OpusListAdapter opusAdapter;
    private ContactImporter contactImporter;
    private ContactFollowPopup followPopup;
    private EmptyLayout emptyLayout;
    private KtvPullToRefreshListView listView;
    private f requestQueue;
    private RelativeLayout loginGuideLayout;
    private Button loginButton;
    private FloatingPlayerBar floatingBar;
    /**
     * True only while a pause came from onUserStateChanged state 1, so that state 0 resumes
     * playback this fragment paused and leaves a user pause alone.
     */
    private boolean autoPaused;
    private View rootView;
    private HeadsetControlReceiver headsetReceiver;
    private OpusBaseInfo currentOpus;
    /**
     * List position of the work last started from a row; the floating bar uses it to play again or
     * to scroll back to that row.
     */
    private int selectedIndex;
    /**
     * Set while requestLogin waits for the account callback; onClick ignores login taps until it
     * clears.
     */
    private boolean loggingIn;
    /**
     * Filled from the player only when onPlayerStop handles a stop with one of its listed error
     * codes.
     */
    private long currentOpusId = 0L;

    /**
     * Paging cursor: the feed id and create time of the last merged item of the newest page; both
     * go back to 0 to start from the top.
     */
    private long lastFeedId = 0;
    private long lastCreateTime = 0;
    /**
     * Set when a feed request is sent and cleared on its failure, on a null result, or when
     * onOpusListLoaded merges; while set, new loadOpusList calls return at once.
     */
    private boolean loading = false;
    /**
     * Each flag turns true when its side request ends, fails or is not needed; onOpusListLoaded
     * runs only once both are true.
     */
    private boolean giftsLoaded = false;
    private boolean commentsLoaded = false;
    /**
     * Reset by every loadOpusList and set by the first onOpusListLoaded of that request, so one
     * request merges at most once even if both side-request paths reach it.
     */
    private boolean requesting = false;

    /**
     * Parallel lists rebuilt per page by collectFeedIds: index i of each feed-id list pairs with
     * index i of the matching opus-id list.
     */
    private List<Long> commentFeedIds = new ArrayList<Long>();
    private List<Long> commentOpusIds = new ArrayList<Long>();
    private List<Long> giftFeedIds = new ArrayList<Long>();
    private List<Long> giftOpusIds = new ArrayList<Long>();

    private List<EventOpusInfo> opusEvents = new ArrayList<EventOpusInfo>();
    private List<EventSendGiftInfo> giftEvents = new ArrayList<EventSendGiftInfo>();
    private List<EventCommentInfo> commentEvents = new ArrayList<EventCommentInfo>();
    private List<EventInfo> mergedEvents = new ArrayList<EventInfo>();
    /**
     * Visible rows held back from a short page; they are put in front of the next page's rows once
     * enough rows have built up.
     */
    private List<EventInfo> pendingEvents = new ArrayList<EventInfo>();

    /**
     * True until the first load result is handled; it selects requestFresh over requestNext and
     * lets a short first page show without buffering.
     */
    private boolean firstLoad = true;
    /**
     * Set by pull-down so that the next shown page replaces the list even when it arrives through
     * a follow-up type 2 load.
     */
    private boolean forceRefresh = false;

    public FriendDynamicListFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept in a field in addition to being returned.
        rootView = inflater.inflate(
                R.layout.ktv_friend_dynamic_layout, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts an APM measurement for this screen as soon as the fragment is created.
        ApmManager.getInstance().start(ApmDataEnum.KTV_FRIEND_DYNAMIC, -2L);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The adapter is told about resume first, so its own state is current before callbacks are
        // registered or data reloads.
        opusAdapter.onResume();
        // Registration is delayed 200 ms and checked again when it runs, so a fragment that was
        // hidden or destroyed meanwhile does not add player listeners.
        handler.postDelayed(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (!hidden && isAlive()) {
                    registerPlayerCallbacks();
                }
            }
        }, 200);
        refreshIfNeeded();
    }

    /**
     * Decides what a resume or new intent needs: a logged-in user gets a reload when the list is
     * empty or the friend count changed, and a user with a saved account who is not logged in gets
     * an automatic login; with no account nothing happens.
     */
    private void refreshIfNeeded() {
        if (KtvAccount.isLoggedIn()) {
            int currentCount = KtvAccount.getFriendCount();
            // Example: friendCount was 3 from the last load and the user follows one more person,
            // so getFriendCount returns 4, 4 != 3, and the feed reloads from the first page.
            if ((opusAdapter.getAdapter() != null && opusAdapter.getAdapter().getCount() == 0)
                    || currentCount != friendCount) {
                reloadData();
            }
        } else if (KtvAccount.hasAccount() && !KtvAccount.isLoggedIn()) {
            requestLogin();
        }
    }

    /**
     * Logs in with the saved account only when a network is available; on success the empty layout
     * shows loading, on failure the button label is reset, and both clear loggingIn.
     */
    private void requestLogin() {
        if (ActivityUtils.isNetworkAvailable(activity)) {
            clearLoginButton();
            loggingIn = true;
            KtvAccount.login(activity, new KtvAccount.AccountCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess() {
                    updateEmptyState();
                    loggingIn = false;
                }

                @Override
                public void onFailure(String message) {
                    loggingIn = false;
                    resetLoginButton();
                }
            });
        }
    }

    private void resetLoginButton() {
        loginButton.setText("");
    }

    private void clearLoginButton() {
        loginButton.setText("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unsupported devices are sent to finish(), and the remaining setup still runs afterwards
        // in this method.
        if (!CompatUtils.isSupported()) {
            finish();
        }
        // initViews must run before bindListeners, since the listeners are attached to views, the
        // adapter and the floating bar it creates.
        initViews(view);
        bindListeners();
        registerHeadsetReceiver();

        // Makes the hardware volume keys change the media stream while this screen is showing.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        StatHelper.onEvent(activity, "ktv_friend_dynamic");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshIfNeeded();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // A hidden fragment skips the reload entirely; otherwise playback stops, the contact
        // importer is reset, and the cursor clears so page 1 is requested.
        if (!hidden) {
            stopPlayer();
            if (null != contactImporter) {
                contactImporter.init();
            }
            lastFeedId = 0;
            lastCreateTime = 0;
            updateEmptyState();
            loadOpusList(1);
            // Clears the cache's need-refresh flag because a fresh load has just been started.
            DynamicCache.get(activity).setNeedRefresh(false);
            loginGuideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 1 is the delayed auto-hide that playOpus posts; the bar stays visible if the
        // user is touching it.
        if (msg.what == 1 && !floatingBar.isBarTouched()) {
            floatingBar.getBarView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        floatingBar.refresh();
    }

    private void initViews(View view) {
        // requestQueue is created first because initOpusList hands it to the adapter.
        requestQueue = new f(activity, "ktv_image");
        initOpusList(view);
        initContactImporter();
        initLoginGuide(view);
        // The empty layout wraps the list's refreshable view, so initOpusList has to run before
        // this line.
        emptyLayout = new EmptyLayout(activity,
                (AdapterView) listView.getRefreshableView());
        emptyLayout.setEmptyMessage("这里空空哒，先去关注几个歌友再来吧");
        Button emptyButton = emptyLayout.getEmptyButton();
        if (null != emptyButton) {
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setText("一键导入通讯录好友");
            emptyButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(activity, 40)));
            int h = DisplayUtil.dip2px(activity, 10);
            int v = DisplayUtil.dip2px(activity, 6);
            emptyButton.setPadding(h, v, h, v);
            // On the empty screen the button starts a contact import, giving the user a way to
            // find people to follow.
            emptyButton.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    onInputContactsClicked();
                }
            });
        }
        // Tapping the error view shows loading again and retries only when the list has no rows.
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                reloadIfEmpty();
            }
        });
        floatingBar = new FloatingPlayerBar(activity, view);
        // Sets the first empty-layout state from the login state before any load has started.
        updateEmptyState();
    }

    /**
     * Shows the loading view only when the user is logged in and has a non-empty token, since
     * loadOpusList refuses to request without both; otherwise every empty-layout view is hidden.
     */
    private void updateEmptyState() {
        if (KtvAccount.isLoggedIn() && !TextUtils.isEmpty(EnvironmentInfo.getUserToken())) {
            emptyLayout.showLoading();
        } else {
            emptyLayout.hideAllView();
        }
    }

    private void bindListeners() {
        floatingBar.setListener(new FloatingPlayerBar.Listener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPlayClick(View v) {
                // Visibility is read before the pending auto-hide message is removed, so a tap on
                // a hidden bar only syncs its icon while a tap on a visible bar toggles playback.
                boolean barShown = isFloatBarVisible();
                handler.removeMessages(1);
                if (!barShown) {
                    togglePlayback();
                } else if (opusAdapter.isPlaying()) {
                    opusAdapter.pause();
                    floatingBar
                            .setIconRes(R.drawable.ktv_dynamic_float_pause_normal);
                } else {
                    opusAdapter.play(selectedIndex);
                    floatingBar
                            .setIconRes(R.drawable.ktv_dynamic_float_play_normal);
                }
            }

            @Override
            public void onCloseClick(View v) {
                floatingBar.dismiss();
            }

            @Override
            public void onAlbumClick(View v) {
                // Scrolls the list back to the row of the work last started from a row.
                listView.setSelection(selectedIndex);
            }

            @Override
            public void onTitleClick(TextView v) {
                floatingBar.dismiss();
                openPlayOpus();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            // Pull-down resets the cursor, pauses playback and forces the result to replace the
            // list; if a load is already running, loadOpusList ignores the call but forceRefresh
            // stays set.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lastFeedId = 0;
                lastCreateTime = 0;
                if (null != opusAdapter) {
                    opusAdapter.pause();
                }
                forceRefresh = true;
                loadOpusList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page after the current cursor (type 2); only type 1 clears
                // the list on an empty result.
                loadOpusList(2);
            }
        });
        opusAdapter.setItemListener(new OpusListAdapter.Listener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemPlayClick(int position, OpusBaseInfo info) {
                // The position is stored before playing so that the prepared callback can seek the
                // adapter to this row.
                selectedIndex = position;
                playOpus(info);
            }

            @Override
            public void onStopClick() {
                PlayerManager.getInstance().stop();
                floatingBar.showPausedIcon();
            }

            @Override
            public void onPlayAnimStart() {
                floatingBar.setIconRes(R.drawable.ktv_dynamic_play_anim);
            }
        });
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            // Pauses requestQueue while the list flings and resumes it on any other scroll state.
            public void onScrollStateChanged(AbsListView v, int s) {
                if (s == SCROLL_STATE_FLING) {
                    requestQueue.pause();
                } else {
                    requestQueue.resume();
                }
            }

            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        };
        listView.setOnScrollListener(scrollListener);
        loginGuideLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * Releases and stops whatever the shared player holds before playing the new work by hash,
     * then schedules the floating bar to hide after 2000 ms unless the user touches it.
     */
    private void playOpus(OpusBaseInfo info) {
        PlayerManager.getInstance().release();
        PlayerManager.getInstance().stop();
        PlayerManager.getInstance().play(info.getOpusHash());
        currentOpus = info;
        floatingBar.setTitle(currentOpus.getOpusName());
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        cancelPendingTasks();
        // Playback pauses when leaving the screen unless the adapter marks it as suspended or as
        // opening the detail screen, where openPlayOpus has already paused it.
        if (opusAdapter.isPlaying() && !opusAdapter.suspended && !opusAdapter.openingDetail) {
            opusAdapter.pause();
        }
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    @Override
    protected void onUserStateChanged(int state, String nickname) {
        super.onUserStateChanged(state, nickname);
        // State 1 pauses the player only when its state equals 5 and remembers that; state 0
        // resumes only a pause made here; any other state changes nothing.
        switch (state) {
            case 0:
                if (autoPaused) {
                    PlayerManager.getInstance().resume();
                    autoPaused = false;
                }
                break;
            case 1:
                boolean playing = PlayerManager.getInstance().getPlayState() == 5;
                if (playing) {
                    PlayerManager.getInstance().pause();
                    autoPaused = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown order: stop playback, destroy the bar, shut down requestQueue, unregister the
        // receiver, drop callbacks, release the importer, clear pending handler work, then release
        // the adapter.
        super.onDestroyView();
        stopPlayer();
        floatingBar.destroy();
        requestQueue.c();
        requestQueue.f();
        unregisterHeadsetReceiver();

        clearCallbacks();

        if (null != contactImporter) {
            contactImporter.release();
        }
        if (null != handler) {
            // Passing null removes every pending message and runnable, including the bar auto-hide
            // and the delayed callback registration.
            handler.removeCallbacksAndMessages(null);
        }
        if (null != opusAdapter) {
            opusAdapter.release();
        }
    }

    private void clearCallbacks() {
        preparedCallback = null;
        completionCallback = null;
        errorCallback = null;
        stopCallback = null;
        playStopCallback = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_login_guide_layout
                || id == R.id.ktv_btn_login) {
            // Taps are ignored while a login is in progress; without a network the user gets a
            // toast and nothing else happens.
            if (!loggingIn) {
                if (!ActivityUtils.isNetworkAvailable(activity)) {
                    ToastUtil.show(activity, R.string.comm_no_network);
                    return;
                }
                // With a saved account, refreshIfNeeded either logs in or reloads; without one,
                // the login screen is launched.
                if (KtvAccount.hasAccount()) {
                    refreshIfNeeded();
                } else {
                    LoginLauncher.launch(activity, null);
                }
            }
        }
    }

    /**
     * Relies on currentOpus having been set by playOpus; marking openingDetail before pausing
     * keeps onFragmentPause from pausing again when the detail screen covers this one.
     */
    private void openPlayOpus() {
        opusAdapter.openingDetail = true;
        opusAdapter.pause();
        Bundle bundle = new Bundle();
        long opusId = currentOpus.getOpusId();
        // Works of type 2 open by their parent id; all others open by their own id.
        bundle.putLong("PLAY_OPUS_ID_KEY", currentOpus.getType() == 2 ? currentOpus
                .getOpusParentId() : opusId);
        bundle.putString("PLAY_OPUS_NAME_KEY", currentOpus.getOpusName());
        startFragment(PlayOpusFragment.class, bundle);
    }

    /**
     * Only updates the floating bar icon to match whether the adapter is playing; it does not
     * start or stop playback.
     */
    private void togglePlayback() {
        floatingBar.updatePlayIcon(opusAdapter.isPlaying());
    }

    private boolean isFloatBarVisible() {
        // isShown is true only when the container and all its ancestors are visible and attached.
        return (floatingBar.getContainer().isShown());
    }

    private void initContactImporter() {
        contactImporter = new ContactImporter(this);
    }

    private void initOpusList(View view) {
        // The adapter is created with the shared requestQueue and then bound to the list, so the
        // list shows the adapter's inner adapter rather than the wrapper.
        opusAdapter = new OpusListAdapter(this, "1", requestQueue);
        listView = (KtvPullToRefreshListView) view
                .findViewById(R.id.ktv_dynamic_opus_list);
        listView.setLoadMoreEnable(true);
        listView.setAdapter(opusAdapter.getAdapter());
        ListViewUtils.configure((ListView) listView.getRefreshableView());
        opusAdapter.bindListView(listView);
    }

    private void initLoginGuide(View view) {
        loginGuideLayout = (RelativeLayout) view
                .findViewById(R.id.ktv_login_guide_layout);
        loginButton = (Button) view.findViewById(R.id.ktv_btn_login);
        // The login guide shows only for a user who is not logged in; reloadData hides it again
        // later.
        if (KtvAccount.isLoggedIn()) {
            loginGuideLayout.setVisibility(View.GONE);
        } else {
            loginGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    private void stopPlayer() {
        PlayerManager.getInstance().stop();
    }

    /**
     * Used by error retry and by becoming visible, so existing rows are kept and only an empty
     * list triggers a first-page load.
     */
    private void reloadIfEmpty() {
        if (opusAdapter.getAdapter().isEmpty()) {
            loadOpusList(1);
        }
    }

    /**
     * type 1 loads from the top and may replace or clear the list; type 2 loads the page after the
     * cursor and appends.
     */
    protected void loadOpusList(final int type) {
        if (loading) {
            return;
        }
        OpusListRequest opusRequest = new OpusListRequest(activity);
        // The friend count is recorded before the precondition check, so refreshIfNeeded compares
        // against this value even when no request is sent.
        friendCount = KtvAccount.getFriendCount();
        // Without friends or a token the request is skipped and the empty view shown; loading is
        // not set, so a later call can still try.
        if (friendCount <= 0 || TextUtils.isEmpty(EnvironmentInfo.getUserToken())) {
            // 没有关注的好友或缺少用户凭证时不拉取动态
            listView.onRefreshComplete();
            emptyLayout.showEmpty();
            return;
        }
        loading = true;
        // Clearing requesting here allows exactly one merge for the request about to be sent.
        requesting = false;
        OpusListRequest.Callback callback = new OpusListRequest.Callback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(List<EventOpusInfo> events) {
                // A null result ends the load as finished; for a type 1 load the list is cleared
                // and the empty view shown.
                if (null == events) {
                    listView.onRefreshComplete();
                    loading = false;
                    listView.loadFinish(true);
                    if (type == 1) {
                        opusAdapter.getAdapter().setList(null);
                        emptyLayout.showEmpty();
                    }
                    markFirstLoadDone();
                } else {
                    // Gift and comment requests go out only for items with a non-zero count; a
                    // side with no ids is marked done at once, so a page with no gifts or comments
                    // merges right away.
                    collectFeedIds(events);
                    opusEvents = events;
                    if (giftFeedIds.size() > 0) {
                        loadGifts(type, giftFeedIds, giftOpusIds);
                    } else {
                        giftsLoaded = true;
                    }
                    if (commentFeedIds.size() > 0) {
                        loadComments(type, commentFeedIds, commentOpusIds);
                    } else {
                        commentsLoaded = true;
                    }
                    if (giftsLoaded && commentsLoaded) {
                        onOpusListLoaded(type);
                    }
                }
            }

            @Override
            public void onFail(int errorType, String errorMessage, ProtocolError protocolError) {
                listView.onRefreshComplete();
                loading = false;
                // On the very first load any failure just shows the empty view; later, an empty
                // list shows the error view with a no-network message when errorType is -11, and a
                // non-empty list keeps its rows and shows a toast.
                if (firstLoad) {
                    emptyLayout.showEmpty();
                    markFirstLoadDone();
                } else if (opusAdapter.getAdapter().getCount() == 0) {
                    if (errorType == -11) {
                        emptyLayout
                                .setErrorMessage(getString(R.string.ktv_service_error_no_net));
                    }
                    emptyLayout.showError();
                } else {
                    listView.hiddenFootLoading();
                    ToastUtil.show(activity, errorMessage);
                }
            }
        };
        // Each request asks for 20 items after lastCreateTime/lastFeedId and passes the friend
        // count along.
        if (firstLoad) {
            opusRequest.requestFresh(type, 20, lastCreateTime, friendCount,
                    lastFeedId, callback);
        } else {
            opusRequest.requestNext(type, 20, lastCreateTime, friendCount,
                    lastFeedId, callback);
        }
    }

    /**
     * Rebuilds the four id lists from one page: an item goes into the comment lists when its
     * comment count is above 0 and into the gift lists when its gift count is above 0, so one item
     * can be in both.
     */
    public void collectFeedIds(List<EventOpusInfo> events) {
        commentOpusIds.clear();
        commentFeedIds.clear();
        giftOpusIds.clear();
        giftFeedIds.clear();
        for (int i = 0; i < events.size(); i++) {
            EventOpusInfo info = events.get(i);
            if (info.getCommentNum() > 0) {
                commentOpusIds.add(info.getOpusBaseInfo().getOpusId());
                commentFeedIds.add(info.getFeedId());
            }
            if (info.getSendGiftNum() > 0) {
                giftOpusIds.add(info.getOpusBaseInfo().getOpusId());
                giftFeedIds.add(info.getFeedId());
            }
        }
    }

    /**
     * Turns each feed item of the current page into an EventInfo, copying its counts and flags and
     * attaching the comment list and gift senders whose feed id matches; when several entries
     * share a feed id the last one wins, and items with none keep no attachment.
     */
    public void buildMergedEvents() {
        mergedEvents.clear();
        // An empty or null page leaves mergedEvents empty, which onOpusListLoaded treats as the
        // end of the feed.
        if (null == opusEvents || opusEvents.isEmpty()) {
            return;
        }
        // A failed side request leaves that side's list as it was from an earlier page; those
        // entries only attach where their feed ids match items on this page.
        boolean attachComments = (commentEvents != null && !commentEvents.isEmpty());
        boolean attachGifts = (giftEvents != null && !giftEvents.isEmpty());
        for (int i = 0; i < opusEvents.size(); i++) {
            EventOpusInfo opusInfo = opusEvents.get(i);
            EventInfo item = new EventInfo();
            item.setEventPlayer(opusInfo.getEventPlayer());
            item.setOpusBaseInfo(opusInfo.getOpusBaseInfo());
            item.setCommentNum(opusInfo.getCommentNum());
            item.setPraiseNum(opusInfo.getPraiseNum());
            item.setSendGiftNum(opusInfo.getSendGiftNum());
            item.setListenNum(opusInfo.getListenNum());
            item.setFeedId(opusInfo.getFeedId());
            item.setNeedHide(opusInfo.isNeedHide());
            item.setHasPraise(opusInfo.isHasPraise());
            item.setIsPhoneContact(opusInfo.getIsPhoneContact());
            item.setPhoneContactNickname(opusInfo.getPhoneContactNickname());
            if (attachComments) {
                for (EventCommentInfo comment : commentEvents) {
                    if (comment.getFeedId() == opusInfo.getFeedId()) {
                        item.setCommentList(comment.getCommentList());
                    }
                }
            }
            if (attachGifts) {
                for (EventSendGiftInfo gift : giftEvents) {
                    if (gift.getFeedId() == opusInfo.getFeedId()) {
                        item.setSendGiftPlayer(gift.getSendGiftPlayer());
                    }
                }
            }
            mergedEvents.add(item);
        }
    }

    /**
     * Merges the page, moves the cursor, and decides whether to show rows now or keep loading; see
     * the field comments for how requesting and loading gate it.
     */
    public void onOpusListLoaded(int type) {
        if (requesting) {
            return;
        }
        requesting = true;
        buildMergedEvents();
        // loading is cleared before any further call, so the follow-up loadOpusList(2) in the
        // buffering branch is not rejected.
        loading = false;
        if (OpusListUtils.isEmpty(mergedEvents)) {
            listView.onRefreshComplete();
            listView.loadFinish(true);
            // An empty type 1 result clears the list and turns pull-to-refresh off; an empty type
            // 2 result only marks loading as finished.
            if (type == 1) {
                opusAdapter.getAdapter().setList(null);
                emptyLayout.showEmpty();
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                markFirstLoadDone();
            }
        } else {
            // The cursor comes from the last merged item before hidden items are removed, so the
            // next page follows everything received, shown or not.
            lastFeedId = mergedEvents.get(mergedEvents.size() - 1).getFeedId();
            lastCreateTime = mergedEvents.get(mergedEvents.size() - 1).getOpusBaseInfo()
                    .getCreateTime();
            // The cache keeps the create time of the first item of the page just merged.
            DynamicCache.get(activity).setLastCreateTime(
                    mergedEvents.get(0).getOpusBaseInfo().getCreateTime());
            // A full page of 20 means more may follow; for example 13 items gives loadFinish(true)
            // and 20 gives loadFinish(false).
            listView.loadFinish(mergedEvents.size() != 20);
            // Hidden items are removed only for display; mergedEvents still holds the whole page.
            List<EventInfo> shownData = EventFilter.filterHidden(mergedEvents);
            // Rows are shown once buffered plus new visible rows reach 5, the feed is finished, or
            // this is the first load; otherwise they are buffered and the next page is requested.
            // Example: 20 items with 18 hidden give 2 visible, 2 < 5 and more may follow, so 2 go
            // to pendingEvents; the next page gives 4 visible, 4 + 2 = 6, so the 2 buffered rows
            // are put in front and 6 rows are shown.
            if ((shownData.size() + pendingEvents.size()) >= 5 || listView.mLoadFinish
                    || firstLoad) {
                if (pendingEvents.size() > 0) {
                    shownData.addAll(0, pendingEvents);
                    pendingEvents.clear();
                }
                listView.onRefreshComplete();
                emptyLayout.hideAllView();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // The list is replaced for a type 1 load, an empty list, or a forced refresh; any
                // other load appends.
                if (type == 1
                        || opusAdapter.getAdapter().getCount() == 0 || forceRefresh) {
                    forceRefresh = false;
                    // If every item was hidden and nothing was buffered, the empty view is shown
                    // and nothing is placed in the list.
                    if (OpusListUtils.isEmpty(shownData)) {
                        listView.loadFinish(true);
                        emptyLayout.showEmpty();
                        markFirstLoadDone();
                        return;
                    }
                    // A first page with fewer than 5 visible rows hides the footer loading view.
                    if (firstLoad && shownData.size() < 5) {
                        listView.hiddenFootLoading();
                    }
                    opusAdapter.getAdapter().setList(shownData);
                } else {
                    opusAdapter.getAdapter().addData(shownData);
                }
                markFirstLoadDone();
            } else {
                // 可见条目太少，先缓存并继续加载下一页
                pendingEvents.addAll(shownData);
                loadOpusList(2);
            }
        }
    }

    /**
     * Runs once: the first time a load result is handled, the list's onRefreshing is called and
     * firstLoad is cleared, so later requests use the next form.
     */
    private void markFirstLoadDone() {
        if (firstLoad) {
            listView.onRefreshing();
            firstLoad = false;
        }
    }

    /**
     * Fetches gift senders for the given feed ids, passing 5 to the protocol; success and failure
     * both mark gifts done and merge when comments are done, so one failed side request never
     * blocks the page.
     */
    public void loadGifts(final int type, List<Long> feedIds, List<Long> opusIds) {
        // Cleared before sending so that a comments result arriving first waits for this request.
        giftsLoaded = false;
        GiftProtocol giftProtocol = new GiftProtocol(activity);
        GiftProtocol.Callback callback = new GiftProtocol.Callback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(List<EventSendGiftInfo> gifts) {
                giftsLoaded = true;
                giftEvents = gifts;
                if (commentsLoaded) {
                    onOpusListLoaded(type);
                }
            }

            @Override
            public void onFail(int errorType, String errorMessage, ProtocolError protocolError) {
                giftsLoaded = true;
                if (commentsLoaded) {
                    onOpusListLoaded(type);
                }
            }
        };
        if (firstLoad) {
            giftProtocol.requestFresh(KtvAccount.getAccountKey(), feedIds, opusIds,
                    5, callback);
        } else {
            giftProtocol.requestNext(KtvAccount.getAccountKey(), feedIds, opusIds,
                    5, callback);
        }
    }

    /**
     * Same pattern as loadGifts for comments, passing 3 to the protocol; a failure still lets the
     * page merge, just without comment lists.
     */
    public void loadComments(final int type, List<Long> feedIds, List<Long> opusIds) {
        commentsLoaded = false;
        CommentProtocol commentProtocol = new CommentProtocol(activity);
        CommentProtocol.Callback callback = new CommentProtocol.Callback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(List<EventCommentInfo> comments) {
                commentsLoaded = true;
                commentEvents = comments;
                if (giftsLoaded) {
                    onOpusListLoaded(type);
                }
            }

            @Override
            public void onFail(int errorType, String errorMessage, ProtocolError protocolError) {
                commentsLoaded = true;
                if (giftsLoaded) {
                    onOpusListLoaded(type);
                }
            }
        };
        if (firstLoad) {
            commentProtocol.requestFresh(KtvAccount.getAccountKey(), feedIds, opusIds,
                    3, callback);
        } else {
            commentProtocol.requestNext(KtvAccount.getAccountKey(), feedIds, opusIds,
                    3, callback);
        }
    }

    /**
     * 准备就绪
     */
    public void onPlayerPrepared() {
        // Claims the shared player with owner value 2 and resumes it; the UI step then checks that
        // the owner is still 2, so if another owner took the player in between the adapter is not
        // moved.
        Logger.debug("onPrepared...");
        PlayerManager.getInstance().setOwner(2);
        PlayerManager.getInstance().resume();
        activity.runOnUiThread(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (KtvServiceUtil.getCurrentPlayerOwner() == 2
                        && opusAdapter != null) {
                    opusAdapter.seekTo(selectedIndex);
                    opusAdapter.onPrepared();
                }
                floatingBar.showPlayingIcon();
            }
        });
    }

    /**
     * 播放完毕
     */
    public void onPlayerCompletion() {
        // Player callbacks are handed to the UI thread because they touch views and adapter state.
        activity.runOnUiThread(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                Logger.debug("onCompletion...");
                if (null != opusAdapter) {
                    opusAdapter.clearPlayState();
                    opusAdapter.stopPlayback();
                }
                floatingBar.showPausedIcon();
            }
        });
    }

    /**
     * Pauses the adapter, then picks a message from the error value: 1 and 2 each show their own
     * toast, 104 warns only when no SD card is present, and other values show a playback failure
     * (or a missing-SD-card note) while the activity is alive, otherwise a no-network toast.
     */
    public void onPlayerError(final int what, final int extra) {
        activity.runOnUiThread(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (opusAdapter != null) {
                    opusAdapter.pause();
                }
                if (what == 1) {
                    ToastUtil.show(activity, "");
                } else if (what == 2) {
                    ToastUtil.show(activity, "");
                } else if (what == 104) {
                    if (!DisplayUtil.isSdCardAvailable()) {
                        ToastUtil.show(activity, "未检测到SD卡，请检查是否正确插入");
                    }
                } else if (ActivityUtils.isAlive(getActivity())) {
                    String msg = "作品播放失败！";
                    if (!DisplayUtil.isSdCardAvailable()) {
                        msg = "未检测到SD卡，请检查是否正确插入";
                    }
                    ToastUtil.show(activity, msg);
                } else {
                    ToastUtil.show(activity, R.string.ktv_no_network);
                }
            }
        });
    }

    /**
     * Called when the player asks this screen to stop; the adapter drops its playing state and the
     * bar shows the paused icon.
     */
    public void onPlayerStopRequest() {
        Logger.debug("DynamicFragment askStop 被叫停了");
        activity.runOnUiThread(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (opusAdapter != null) {
                    opusAdapter.stopPlayback();
                }
                floatingBar.showPausedIcon();
            }
        });
    }

    /**
     * Only error codes 109, 116 and 118 are handled: the current opus id is read and the player
     * paused, then the adapter handles the error when online or a no-network toast is shown; all
     * other codes are only logged.
     */
    public void onPlayerStop(final int errorCode) {
        Logger.debug("FriendDynamicFragment onPlayStop errorCode:" + errorCode);
        getActivity().runOnUiThread(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (errorCode == 109
                        || errorCode == 116
                        || errorCode == 118) {
                    currentOpusId = PlayerManager.getInstance().getCurrentOpusId();
                    PlayerManager.getInstance().pause();
                    floatingBar.showPausedIcon();
                    if (ActivityUtils.isNetworkAvailable(activity)) {
                        if (opusAdapter != null) {
                            // The opus id is cast from long to int before it is passed to the
                            // adapter.
                            opusAdapter.handlePlayError(errorCode, (int) currentOpusId);
                        }
                    } else {
                        ToastUtil.show(activity, R.string.ktv_no_network);
                    }
                }
            }
        });
    }

    /**
     * Each callback object is created once and reused, and addListener is called for all five on
     * every call; the registration is posted from onFragmentResume.
     */
    private void registerPlayerCallbacks() {
        if (null == preparedCallback) {
            preparedCallback = new PreparedCallback(this);
        }
        PlayerManager.getInstance().addListener(preparedCallback);
        if (null == completionCallback) {
            completionCallback = new CompletionCallback(this);
        }
        PlayerManager.getInstance().addListener(completionCallback);
        if (null == errorCallback) {
            errorCallback = new ErrorCallback(this);
        }
        PlayerManager.getInstance().addListener(errorCallback);
        if (null == stopCallback) {
            stopCallback = new StopCallback(this);
        }
        PlayerManager.getInstance().addListener(stopCallback);
        if (null == playStopCallback) {
            playStopCallback = new PlayStopCallback(this);
        }
        PlayerManager.getInstance().addListener(playStopCallback);
    }

    /**
     * Each stub holds the fragment through a WeakReference so that the player side holding the
     * stub does not keep the fragment reachable; once the fragment is collected, events are
     * dropped.
     */
    public static class PreparedCallback extends PreparedListener.Stub {

        private WeakReference<FriendDynamicListFragment> fragmentRef;

        public PreparedCallback(FriendDynamicListFragment fragment) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            fragmentRef = new WeakReference<FriendDynamicListFragment>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            // get() is called twice; the null check guards only the first result.
            if (null != fragmentRef.get()) {
                fragmentRef.get().onPlayerPrepared();
            }
        }
    }

    public static class CompletionCallback extends CompletionListener.Stub {

        private WeakReference<FriendDynamicListFragment> fragmentRef;

        public CompletionCallback(FriendDynamicListFragment fragment) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            fragmentRef = new WeakReference<FriendDynamicListFragment>(fragment);
        }

        @Override
        public void onCompletion() throws RemoteException {
            if (null != fragmentRef.get()) {
                fragmentRef.get().onPlayerCompletion();
            }
        }
    }

    public static class ErrorCallback extends ErrorListener.Stub {

        private WeakReference<FriendDynamicListFragment> fragmentRef;

        public ErrorCallback(FriendDynamicListFragment fragment) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            fragmentRef = new WeakReference<FriendDynamicListFragment>(fragment);
        }

        @Override
        public void onError(int what, int extra) throws RemoteException {
            if (null != fragmentRef.get()) {
                fragmentRef.get().onPlayerError(what, extra);
            }
        }
    }

    public static class StopCallback extends StopListener.Stub {

        private WeakReference<FriendDynamicListFragment> fragmentRef;

        public StopCallback(FriendDynamicListFragment fragment) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            fragmentRef = new WeakReference<FriendDynamicListFragment>(fragment);
        }

        @Override
        public void onStop() throws RemoteException {
            if (null != fragmentRef.get()) {
                fragmentRef.get().onPlayerStopRequest();
            }
        }
    }

    public static class PlayStopCallback extends PlayStopListener.Stub {

        private WeakReference<FriendDynamicListFragment> fragmentRef;

        public PlayStopCallback(FriendDynamicListFragment fragment) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            fragmentRef = new WeakReference<FriendDynamicListFragment>(fragment);
        }

        @Override
        public void onPlayStop(int errorCode) throws RemoteException {
            if (null != fragmentRef.get()) {
                fragmentRef.get().onPlayerStop(errorCode);
            }
        }
    }

    /**
     * Listens for one app-specific action that carries a headset or notification command in the
     * "command" extra; the receiver is unregistered in onDestroyView.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.action_headset_control");
        registerReceiver(headsetReceiver, filter);
    }

    private void showContactCountDialog(int count) {
        if (importResultDialog == null) {
            importResultDialog = new ImportResultDialog(getActivity());
            importResultDialog.setType(1);
            importResultDialog.setTitle("");
        }
        // Only the message changes between imports; the dialog's type and title are set once when
        // it is created.
        importResultDialog.setMessage(count + "位通讯录好友，好友动态不再错过");
        importResultDialog.show();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (null != opusAdapter) {
            opusAdapter.getAdapter().updateSkin();
        }
    }

    @Override
    public void scrollToTop() {
        // Jumps only when the list has child views, so an empty or not yet laid out list is left
        // alone.
        if (null != listView && listView.getChildCount() > 0) {
            ((ListView) listView.getRefreshableView()).setSelection(0);
        }
    }

    @Override
    public void refreshSkin() {
        onSkinAllChanged();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Becoming visible resets lastFeedId, reloads only when the list is empty, and jumps to
        // the top; lastCreateTime is left as it is.
        if (!visible) {
            return;
        }
        if (isAlive()) {
            StatHelper.onEvent(activity, "ktv_click_dynamic_newest_works");
            lastFeedId = 0;
            reloadIfEmpty();
            listView.setSelection(0);
            DynamicCache.get(activity).setNeedRefresh(false);
        }
    }

    /**
     * Handles the contact import result on the main thread by dismissing the progress dialog; on
     * success the import is recorded per account and the feed reloads, otherwise the user gets a
     * failure toast.
     */
    public void onEventMainThread(ContactImportEvent event) {
        dismissProgressDialog();
        if ("success".equals(event.status)) {
            if (event.count > 0) {
                // Both preference keys are the account key plus a suffix, so each account keeps
                // its own import record.
                int hadImported = PrefUtil.getInt(KtvAccount.getAccountKey()
                        + "contactsImported", 0);
                // The import time is saved only when the stored count is 0, so later imports keep
                // the first time; it is stored as whole seconds in a string.
                if (hadImported == 0) {
                    PrefUtil.putString(KtvAccount.getAccountKey() + "importedTime",
                            System.currentTimeMillis() / 1000 + "");
                }
                PrefUtil.putInt(KtvAccount.getAccountKey() + "contactsImported",
                        event.count);
                refreshAfterChange();
                // The count dialog appears only while the fragment is visible, but the reload runs
                // either way.
                if (!hidden) {
                    showContactCountDialog(event.count);
                }
            } else {
                ToastUtil.show(getActivity(), "暂时没有通讯录酷狗好友");
            }
            StatHelper.onEvent(activity, "ktv_contact_succeed");
        } else {
            ToastUtil.show(getActivity(), "导入失败。请检查网络原因然后重试");
        }
    }

    public void onEventMainThread(ContactInputEvent event) {
        onInputContactsClicked();
    }

    public void onEventMainThread(ContactPopupEvent event) {
        if (null != event.view && null != event.eventInfo) {
            showContactPopup(event.view, event.eventInfo);
        }
    }

    /**
     * type 3 carries a UserCenterResult: result code 1 reloads the feed, and any other code shows
     * a message chosen by error code (empty for codes not listed). Types 4 and 5 reload; type 1
     * passes its Integer data to the importer first; other types do nothing.
     */
    public void onEventMainThread(FriendActionEvent event) {
        if (event.type == 3) {
            UserCenterResult result = (UserCenterResult) event.data;
            if (result.getResultCode() == 1) {
                refreshAfterChange();
                ToastUtil.show(getActivity(), "");
            } else {
                int errorCode = result.getErrorCode();
                String msg = "";
                if (errorCode == 31701) {
                    msg = getActivity().getString(R.string.ktv_error_msg_follow_blacklist1);
                } else if (errorCode == 31704) {
                    msg = getActivity().getString(R.string.ktv_error_msg_follow_blacklist2);
                } else if (errorCode == 31703) {
                    msg = "";
                } else if (errorCode == 31712) {
                    msg = "";
                } else if (errorCode == 20001) {
                    msg = "";
                }
                ToastUtil.show(getActivity(), msg);
            }
        } else if (event.type == 4) {
            refreshAfterChange();
        } else if (event.type == 1) {
            contactImporter.setMatchStatus((Integer) event.data);
            refreshAfterChange();
        } else if (event.type == 5) {
            refreshAfterChange();
        }
    }

    /**
     * Full reset after follow or contact changes: scroll up, dismiss progress, stop playback,
     * clear the cursor and load page 1; if a load is already running, loadOpusList ignores the
     * call.
     */
    private void refreshAfterChange() {
        scrollToTop();
        dismissProgressDialog();
        stopPlayer();
        lastFeedId = 0;
        lastCreateTime = 0;
        updateEmptyState();
        loadOpusList(1);
        DynamicCache.get(activity).setNeedRefresh(false);
    }

    private void onInputContactsClicked() {
        StatHelper.onEvent(activity, "ktv_click_input_contacts");
        if (null != contactImporter) {
            contactImporter.startSync(false);
        }
    }

    /**
     * The popup is reused, but its listener is replaced on each show so the buttons act on the
     * eventInfo passed this time.
     */
    private void showContactPopup(View view, final EventInfo eventInfo) {
        if (null == followPopup) {
            followPopup = new ContactFollowPopup(getActivity());
        }
        followPopup.setListener(new ContactFollowPopup.Listener() {

            @Override
            public void onFollowNoMoreClick() {
                StatHelper.onEvent(activity, "ktv_click_contacts_nomore_followhim");
                if (null != contactImporter) {
                    // A progress dialog is shown before posting; it is dismissed by
                    // refreshAfterChange or the import result event.
                    showProgressDialog("");
                    contactImporter.postResult(KtvAccount.getAccountKey(), eventInfo
                            .getEventPlayer().getPlayerId());
                }
            }

            @Override
            public void onFollowClick() {
                StatHelper.onEvent(activity, "ktv_click_contacts_followhim");
                if (null != contactImporter) {
                    contactImporter.requestUserInfo(eventInfo.getEventPlayer().getPlayerId());
                }
            }
        });
        followPopup.show(view);
    }

    private class HeadsetControlReceiver extends BroadcastReceiver {
        private HeadsetControlReceiver() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The toggle commands switch between pause and resume through the adapter and update
            // the bar icon; "pause" and "stop" always show the paused icon and stop playback only
            // if playing; the exit command quits the app; other commands are ignored.
            String command = intent.getStringExtra("command");
            if ("togglepause".equals(command)
                    || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti"
                        .equals(command)) {
                if (opusAdapter.isPlaying()) {
                    opusAdapter.pauseFromHeadset();
                    floatingBar.showPausedIcon();
                } else {
                    opusAdapter.resumeFromHeadset();
                    floatingBar.showPlayingIcon();
                }
            } else if ("pause".equals(command) || "stop".equals(command)) {
                floatingBar.showPausedIcon();
                if (opusAdapter.isPlaying()) {
                    opusAdapter.stopPlayback();
                }
            } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar"
                    .equals(command)) {
                KGCommonApplication.exitApp();
            }
        }
    }
}

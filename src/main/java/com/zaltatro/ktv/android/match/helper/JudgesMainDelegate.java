/*
 * Runs a judging screen where each card pairs two players' works (opus) for one song, and the user
 * votes for one side or swipes on to the next card. Batches of pairs come from the list request
 * and are merged into mainItems. That same list instance is shared with JudgesMainAdapter and the
 * JudgesPlayerDelegate (cardController), so removing index 0 on each swipe is what advances all
 * three. When one pair or none is left, loadNextGroup fetches more until a short batch marks the
 * end. Album covers are downscaled and blurred on a HandlerThread and then posted back to the
 * background image view. The constructor must run before loadData, and onDestroy stops the image
 * thread and detaches listeners and callbacks.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.BlurUtil;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.JudgeMasks;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesMainItemList;
import com.zaltatro.dto.sing.match.JudgesRedPoint;
import com.zaltatro.dto.sing.match.JudgesRelations;
import com.zaltatro.dto.sing.match.JudgesRelationsList;
import com.zaltatro.dto.sing.match.JudgesVotedResponse;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.session.KtvSessionHelper;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.adapter.listener.VoteCompleteListener;
import com.zaltatro.ktv.android.match.event.JudgesRefreshEvent;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.match.widget.JudgesBgImageView;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.JudgeMasksRequest;
import com.zaltatro.ktv.android.protocol.match.JudgesMainRequest;
import com.zaltatro.ktv.android.protocol.match.MatchTimeRequest;
import com.zaltatro.ktv.android.protocol.match.RedPointRequest;
import com.zaltatro.ktv.android.protocol.match.RelationsRequest;
import com.zaltatro.ktv.android.protocol.match.VoteRequest;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.util.click.ClickGuard;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * setupTitleBar registers this delegate as the click listener for the title bar's right text, the
 * tips close button and the next-group button, and onClick tells them apart by view id.
 */
public class JudgesMainDelegate extends KtvBaseDelegate implements View.OnClickListener {
    /**
     * Read from KtvSessionHelper.getSessionId() in the constructor and again in onLoginChanged. A
     * value of 0 makes fetchRedPoint and loadPlayerRelations return early, and preloadCache only
     * runs when the value is positive.
     */
    private int matchId;
    /**
     * Sent with every list request. It is restored from arguments or saved state, written out by
     * saveState only when positive, and compared in restoreState to decide whether to reload.
     */
    private int groupIndex;
    /**
     * Creation time of this delegate. It is the key for the cached mask JSON in JudgesStateStore
     * and is also handed to cardController.setStartTime.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Device id, used as the per-device key when the listen and vote tips are auto-dismissed after
     * their timeout.
     */
    private String userId = DeviceUtil.getDeviceId();

    /**
     * Prevents overlapping list requests: loadMainList returns while it is set, and both request
     * callbacks clear it.
     */
    private boolean loading = false;
    /**
     * Set when a lyric file fails to load or parse. The error view's retry then restarts playback
     * instead of the list request, and the next card removal clears it.
     */
    private boolean lyricError = false;
    /**
     * True once a response holds fewer than two pairs or no list at all. After that hasNextGroup
     * stays false, and running out of cards shows the empty state. onGroupChanged resets it.
     */
    private boolean isLoadFinish = false;
    /**
     * Blocks a second vote request while one is in flight. It is cleared on a vote result, in
     * onVoteFailed and when a card is removed.
     */
    private boolean voting = false;
    /**
     * Set whenever the empty state is shown. While it is set, the lyric LoadCallback ignores
     * results and hasNextGroup refuses to fetch more pairs.
     */
    private boolean empty = false;
    /**
     * Marks that the card removal was started by the next-group button, which has already logged
     * its stat and posted the refresh event. removeFirstObjectInAdapter then skips doing both
     * again and clears the flag.
     */
    private boolean nextGroupClicked = false;

    /**
     * Lyric file path that arrived for an item that was not the head card yet. When that card
     * moves to the head, applyPendingLyric uses it instead of restarting playback. Null means
     * nothing is pending, which also lets showSecondItem run.
     */
    private String nextKrcFilePath;
    /**
     * Comes from the cached JSON or the server. assignHeadMasks needs it to give items their
     * masks, and applyJudgeMasks needs it to pass the masks to the adapter.
     */
    private JudgeMasks judgeMasks;
    private Random random = new Random();
    /**
     * Last cover URL requested, so that a repeat request for the same URL is skipped. Empty URLs
     * do not change it.
     */
    private String albumUrl;

    private SwipeFlingAdapterView swipeFlingView;
    private JudgesMainAdapter adapter;
    /**
     * Plays the two works of the current card, parses lyrics and reports back through LoadCallback
     * and FinishCallback. releaseListeners sets it to null, which is why later code null-checks
     * it.
     */
    private JudgesPlayerDelegate cardController;

    private KtvEmptyView emptyView;
    /**
     * Built on the root view in the constructor before setLoadingState first uses it; shows and
     * hides the loading text.
     */
    private MatchHelperCallback loadingView;
    private View rootView;
    private TextView matchToJudgesTip;
    private View listenTips;
    private TextView listenTipsText;
    private View listenTipsClose;
    private TextView judgesNextGroup;
    private View redPoint;
    private View noDataView;
    private View playControlLayout;
    private SingleRowLyricView lyricView;
    private View pkBg;
    private View cardBgUp;
    /**
     * Null until the first non-null list response. The adapter and cardController receive this
     * same instance, so additions and removals here are what they see; index 0 is the card on
     * screen.
     */
    private List<JudgesMainItem> mainItems;
    private JudgesBgImageView songImage;
    private ImageViewCompat judgeMask1;
    private ImageViewCompat judgeMask2;
    private ImageView songImageMask;

    /**
     * Created in the constructor with the app context and "ktv_image", shared with the adapter,
     * and released in onDestroy through releaseImageLoader.
     */
    private com.zaltatro.common.volley.toolbox.f imageLoader;
    /**
     * Background thread on which bitmaps are scaled and blurred. It is started in initImageThread
     * and quit in onDestroy; after that, sendBitmap drops bitmaps because the thread is no longer
     * alive.
     */
    private HandlerThread imageThread;
    private BlurHandler imageHandler;

    /**
     * Runs on the image thread's looper and forwards every message to handleImageMessage. Because
     * it holds the delegate through a WeakReference, queued messages keep no strong reference to
     * it.
     */
    static class BlurHandler extends Handler {
        private WeakReference<JudgesMainDelegate> delegateRef;

        public BlurHandler(Looper looper, JudgesMainDelegate delegate) {
            super(looper);
            delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the delegate has already been collected, the message is dropped.
            JudgesMainDelegate delegate = delegateRef.get();
            if (delegate != null) {
                delegate.handleImageMessage(msg);
            }
        }
    }

    /**
     * The order of steps matters. The image thread starts first so that the closing
     * loadAlbumCover("") can post the default cover. matchId must be read before preloadCache.
     * bindViews must run before JudgesPlayerDelegate is built from swipeFlingView and before
     * setLoadingState touches the views. No data is requested here; loadData does that.
     */
    public JudgesMainDelegate(KtvBaseFragment fragment, Bundle savedInstanceState,
                              View rootView, Bundle fragmentArguments) {
        super(fragment);
        initImageThread();
        this.rootView = rootView;
        Bundle bundle = fragmentArguments;
        // Saved state wins only when both bundles exist and the arguments lack
        // KEY_FORCE_ARGUMENTS. With no saved state, or with that key present, the fragment
        // arguments are parsed instead.
        if (savedInstanceState != null && fragmentArguments != null &&
                !fragmentArguments.containsKey(KtvIntent.KEY_FORCE_ARGUMENTS)) {
            bundle = savedInstanceState;
        }
        parseArguments(bundle);
        imageLoader = new com.zaltatro.common.volley.toolbox.f(getAppContext(), "ktv_image");
        matchId = KtvSessionHelper.getSessionId();
        preloadCache();
        loadingView = new MatchHelperCallback(rootView);
        bindViews(rootView);
        // Registered with the fragment through addDelegate, and it needs the swipeFlingView that
        // bindViews just looked up.
        cardController = new JudgesPlayerDelegate(fragment, swipeFlingView, this.rootView);
        fragment.addDelegate(cardController);
        setLoadingState(false);
        setupTitleBar();
        // With an empty URL, the default drawable is decoded and sent for blurring, so the
        // background has an image before any album arrives.
        loadAlbumCover("");
    }

    /**
     * groupIndex is overwritten only when the key is present. A bundle without it keeps the
     * current value, so restoreState then sees no change and does not reload.
     */
    private void parseArguments(Bundle bundle) {
        if (bundle != null && bundle.containsKey(KtvIntent.KEY_GROUP_INDEX)) {
            groupIndex = bundle.getInt(KtvIntent.KEY_GROUP_INDEX);
        }
    }

    private void initImageThread() {
        // The thread must be started before getLooper, because getLooper returns null for a thread
        // that is not alive.
        imageThread = new HandlerThread("ktv_judges_image_handle_thread");
        imageThread.start();
        imageHandler = new BlurHandler(imageThread.getLooper(), this);
    }

    private void preloadCache() {
        if (matchId > 0) {
            loadCacheConfig();
        }
    }

    /**
     * When the mask JSON is cached, judgeMasks is set synchronously here, so it is present when
     * the list response reaches assignHeadMasks. If the masks come from the server and arrive
     * after the list, assignHeadMasks returns early for that response.
     */
    public void loadData() {
        loadJudgeMasks();
        loadMainList();
    }

    private void bindViews(View v) {
        swipeFlingView = (SwipeFlingAdapterView) v.findViewById(R.id.ktv_swipe_fling);
        songImage = (JudgesBgImageView) v.findViewById(R.id.ktv_song_image);
        emptyView = (KtvEmptyView) v.findViewById(R.id.ktv_empty_view);
        matchToJudgesTip = (TextView) v.findViewById(R.id.ktv_match_to_judages_tip);
        judgesNextGroup = (TextView) v.findViewById(R.id.ktv_judges_next_group);
        redPoint = v.findViewById(R.id.ktv_common_title_right_text_redpoint);
        listenTips = v.findViewById(R.id.ktv_judges_listen_tips);
        listenTipsClose = v.findViewById(R.id.ktv_judges_listen_tips_close);
        // rootView is the same view the constructor passes in as v, so both lookups search the
        // same hierarchy.
        lyricView = (SingleRowLyricView)rootView.findViewById(R.id.lyric_view);
        int lyricPlayColor = context.getResources().getColor(R.color.ktv_judges_lyric_play_red_color);
        MatchHelperUtil.applyLyricColor(context, lyricView, lyricPlayColor);
        lyricView.setVisibility(View.INVISIBLE);
        noDataView = v.findViewById(R.id.ktv_match_no_data_view);
        listenTipsText = (TextView) v.findViewById(R.id.ktv_judges_listen_tips_text);
        playControlLayout = v.findViewById(R.id.ktv_playcontrol_layout);
        emptyView.setCustomTextColor(context.getResources().getColor(R.color.ktv_black));
        pkBg = v.findViewById(R.id.ktv_judges_pk_bg);
        cardBgUp = v.findViewById(R.id.ktv_judges_card_bg_up);
        songImageMask = (ImageView) v.findViewById(R.id.ktv_song_image_mask);
        judgeMask1 = (ImageViewCompat) v.findViewById(R.id.ktv_judge_mask1);
        judgeMask2 = (ImageViewCompat) v.findViewById(R.id.ktv_judge_mask2);
    }

    /**
     * Passing true means cards are ready: the empty view and loading text hide, and the cards and
     * next-group button show. Passing false shows the loading text with the cards hidden. Both
     * branches restore the PK background and the first top-card background that hideAllViews
     * replaces.
     */
    private void setLoadingState(boolean show) {
        pkBg.setVisibility(View.VISIBLE);
        cardBgUp.setBackgroundResource(R.drawable.ktv_judges_main_item_top_bg);
        if (show) {
            emptyView.hideAllView();
            swipeFlingView.setVisibility(View.VISIBLE);
            judgesNextGroup.setVisibility(View.VISIBLE);
            Logger.debug("JudgesMainDelegate", "judgestNextGroup visible");
            loadingView.hideLoading();
        } else {
            loadingView.showLoading(R.string.ktv_judges_loading);
            swipeFlingView.setVisibility(View.INVISIBLE);
            judgesNextGroup.setVisibility(View.GONE);
            showLoadingUi();
        }
    }

    private void loadMainList() {
        if (loading) {
            return;
        }
        swipeFlingView.setIsOnLayout(true);
        loading = true;
        new JudgesMainRequest(context).request(matchId, groupIndex,
                new JudgesMainRequest.Callback() {
            @Override
            public void onSuccess(JudgesMainItemList item) {
                loading = false;
                if (item != null && item.getOpusPKList() != null) {
                    // A batch with fewer than two pairs is treated as the last one. For example, 1
                    // pair sets isLoadFinish true, while 2 or more set it false.
                    isLoadFinish = item.getOpusPKList().size() >= 2 ? false : true;
                    updateItems(item);
                    // The size is read after merging, so it counts pairs already held plus the new
                    // ones. A batch made only of duplicates still leaves earlier cards, and no
                    // empty state is shown.
                    int listSize = mainItems.size();
                    // Masks are assigned after the merge so that newly added items get theirs too.
                    assignHeadMasks();
                    if (listSize > 0) {
                        JudgesMainItem headItem = mainItems.get(0);
                        // The cover follows the head card; loadAlbumCover skips the request if
                        // this URL was already requested.
                        loadAlbumCover(headItem.getAlbumURL());
                    } else {
                        showEmptyState();
                    }
                } else {
                    // A null response or a null list counts as empty rather than as an error, so
                    // the empty message is used unless the network is down.
                    showMessage(null, false, false, false);
                    isLoadFinish = true;
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                loading = false;
                // A failure keeps the server message as an error, unless there is no network or
                // cards are already on screen, in which case a toast is shown.
                showMessage(msg, false, true, false);
            }
        });
    }

    /**
     * Each item without headMask1 gets a random pair from judgeMasks. The first item to receive
     * masks in this pass supplies the images for the two shared mask views. For example, with
     * items [A already masked, B, C], B's new masks are shown. If no item changed, the views keep
     * their current images.
     */
    protected void assignHeadMasks() {
        if (judgeMasks == null || mainItems == null) {
            return;
        }
        String mask1 = null;
        String mask2 = null;
        for (JudgesMainItem item : mainItems) {
            if (StringUtil.isEmpty(item.getHeadMask1())) {
                String[] masks = MatchHelperUtil.randomMasks(random, judgeMasks);
                // Fewer than two mask entries leave the item without masks, so a later call tries
                // again for it.
                if (masks != null && masks.length > 1) {
                    item.setHeadMask1(masks[0]);
                    item.setHeadMask2(masks[1]);
                }
                if (mask1 == null && item.getHeadMask1() != null) {
                    mask1 = item.getHeadMask1();
                    mask2 = item.getHeadMask2();
                }
            }
        }
        loadMaskImage(mask1, judgeMask1);
        loadMaskImage(mask2, judgeMask2);
    }

    /**
     * An empty mask name is ignored. Otherwise the name goes through StringUtil.toImageUrl, and
     * the listener sets the bitmap when one arrives. An OutOfMemoryError while setting it is
     * caught, and on an error response the view keeps its previous image.
     */
    private void loadMaskImage(String mask, final ImageViewCompat imageView) {
        if (TextUtils.isEmpty(mask)) {
            return;
        }
        mask = StringUtil.toImageUrl(mask);
        imageLoader.a(mask, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // A response without a bitmap leaves the view unchanged.
                if (response != null && response.getBitmap() != null) {
                    try {
                        imageView.setImageBitmap(response.getBitmap());
                    } catch (OutOfMemoryError e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * With no card in the adapter, the message takes over the screen in the empty view: error or
     * empty, and all other views are hidden. This happens unless it is a lyric error while the
     * empty view's type is 2. With cards present, a toast is shown instead, except for a lyric
     * failure with forceEmptyView. For example, showMessage(null, false, false, false) with no
     * cards and network shows ktv_judges_empty_works and sets empty.
     */
    public void showMessage(String errorMsg, boolean lyricError, boolean isError, boolean forceEmptyView) {
        emptyView.hideAllView();
        boolean hasCard = adapter != null && !adapter.isEmpty();
        if (!hasCard && (!lyricError || emptyView.getEmptyType() != 2)) {
            // No network overrides whatever message the caller passed.
            if (!ActivityUtils.isNetworkAvailable(context)) {
                errorMsg = context.getString(R.string.ktv_service_error_no_net);
            } else if (!isError) {
                if (!lyricError) {
                    errorMsg = context.getString(R.string.ktv_judges_empty_works);
                } else {
                    errorMsg = context.getString(R.string.ktv_judges_lyric_fail);
                }
            }
            if (isError) {
                emptyView.setErrorMessage(errorMsg);
                emptyView.showError();
            } else {
                emptyView.setEmptyMessage(errorMsg);
                emptyView.showEmpty();
                // Only this branch sets empty, which stops further batch loads and lyric
                // callbacks.
                empty = true;
            }
            hideAllViews();
        } else {
            // The toast path uses a different no-network string from the full-screen path.
            if (!ActivityUtils.isNetworkAvailable(context)) {
                errorMsg = context.getString(R.string.comm_no_network);
            } else if (lyricError) {
                errorMsg = context.getString(R.string.ktv_judges_lyric_fail);
                // forceEmptyView only takes effect for a lyric error while the network is up. It
                // then uses the empty view even though cards exist.
                if (forceEmptyView) {
                    if (isError) {
                        emptyView.setErrorMessage(errorMsg);
                        emptyView.showError();
                    } else {
                        emptyView.setEmptyMessage(errorMsg);
                        emptyView.showEmpty();
                    }
                    hideAllViews();
                    return;
                }
            }
            // If neither override applied, the toast shows the caller's own message.
            ToastUtil.show(context, errorMsg);
        }
    }

    /**
     * An empty URL decodes the default drawable, leaving albumUrl unchanged. A URL equal to the
     * last one requested returns at once. Any other URL is recorded and fetched. On an error
     * response, or a response without a bitmap, the default drawable is sent instead; every path
     * ends in sendBitmap.
     */
    private void loadAlbumCover(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            try {
                Bitmap outBmp = BitmapUtil.decodeResource(context.getResources(),
                        R.drawable.ktv_default_no_cd, 100, 100);
                sendBitmap(outBmp, 1);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            return;
        }
        // The URL is recorded when the request starts, so later calls with the same URL return
        // here whether or not this load has finished.
        if (albumUrl != null && albumUrl.equals(imgUrl)) {
            return;
        } else {
            albumUrl = imgUrl;
        }
        imageLoader.a(imgUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                try {
                    // A bitmap goes to the image thread only while imageHandler exists; otherwise
                    // the default cover is used.
                    if (response.getBitmap() != null && imageHandler != null) {
                        Bitmap bitmap = response.getBitmap();
                        sendBitmap(bitmap, 0);
                    } else {
                        showDefaultCover();
                    }
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showDefaultCover();
            }

            private void showDefaultCover() {
                try {
                    Bitmap outBmp = BitmapUtil.decodeResource(context.getResources(),
                            R.drawable.ktv_default_no_cd, 100, 100);
                    sendBitmap(outBmp, 1);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bitmaps are posted only while the image thread is alive, so after onDestroy has quit it they
     * are dropped. what is 0x1, the one case handleImageMessage acts on.
     */
    private void sendBitmap(Bitmap bitmap, int arg2) {
        if (imageThread != null && imageThread.isAlive()) {
            Message message = new Message();
            message.what = 0x1;
            message.obj = bitmap;
            message.arg2 = arg2;
            imageHandler.sendMessage(message);
        }
    }

    /**
     * Runs on the image thread. It shrinks the bitmap to a twelfth of each side with integer
     * division, blurs it with BlurUtil.blur(context, bitmap, 5), and posts the result to
     * songImage. For example, a 600x480 cover becomes 50x40 before blurring. Null, recycled or
     * zero-sized bitmaps are skipped.
     */
    private void handleImageMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 0x1:
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap == null || bitmap.isRecycled()) {
                    break;
                }
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                if (w <= 0 || h <= 0) {
                    break;
                }
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w / 12,
                        h / 12, true);
                Bitmap blurredBitmap = null;
                try {
                    // If blurring throws or runs out of memory, blurredBitmap stays null and the
                    // scaled bitmap is shown unblurred.
                    blurredBitmap = BlurUtil.blur(context, scaledBitmap, 5);
                } catch (OutOfMemoryError | Exception e1) {
                    e1.printStackTrace();
                }
                if (songImage != null) {
                    final Bitmap blurred = blurredBitmap;
                    // View.post runs the Runnable on the UI thread, where the image view may be
                    // changed.
                    songImage.post(new Runnable() {
                        @Override
                        public void run() {
                            if (songImage != null) {
                                if (blurred != null) {
                                    songImage.setImageBitmap(blurred);
                                    // The scaled bitmap is recycled only after the blurred copy
                                    // replaces it. When blurring failed, the scaled bitmap is the
                                    // one displayed, so it is kept.
                                    scaledBitmap.recycle();
                                } else {
                                    songImage.setImageBitmap(scaledBitmap);
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Merges a batch into mainItems, dropping pairs whose pkId is already held. On the first
     * non-empty list it builds the adapter and wires the card controller, then starts playing the
     * head card. On later batches it only refreshes the adapter, and restarts playback if the
     * cards were hidden.
     */
    private void updateItems(JudgesMainItemList val) {
        if (mainItems == null) {
            mainItems = new ArrayList<>();
        }
        if (val != null && val.getOpusPKList() != null) {
            List<JudgesMainItem> list = val.getOpusPKList();
            // The pkIds already held are collected so that pairs repeated from an earlier batch
            // are not added again. For example, held pkIds [7, 8] and a batch [8, 9] leave
            // mainItems with [7, 8, 9].
            Set<Integer> pkIdSet = new HashSet<>();
            List<JudgesMainItem> copied = new ArrayList<>();
            for (JudgesMainItem item : mainItems) {
                pkIdSet.add(item.getPkId());
            }
            for (JudgesMainItem item : list) {
                if (pkIdSet.contains(item.getPkId())) {
                    copied.add(item);
                }
            }
            list.removeAll(copied);
            copied.clear();
            pkIdSet.clear();
            if (list.size() > 0) {
                mainItems.addAll(list);
            }
        }
        // Nothing to show; the list callback sees the zero size and shows the empty state.
        if (mainItems.size() == 0) {
            return;
        }
        JudgesMainItem headItem = mainItems.get(0);
        if (adapter == null) {
            // The adapter gets the mainItems instance itself, so later changes to the list reach
            // it once notifyDataSetChanged is called.
            adapter = new JudgesMainAdapter(context, imageLoader, mainItems);
            // Masks are applied as soon as the adapter exists. If they arrive later,
            // loadJudgeMasks applies them.
            applyJudgeMasks();
            adapter.setMatchId(matchId);
            final KtvBaseFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            cardController.setJudgesAdapter(adapter);
            cardController.setStartTime(startTime);
            swipeFlingView.setAdapter(adapter);
            adapter.setDelegate(cardController);
            cardController.setHelperCallback(loadingView);
            cardController.setJudgesList(mainItems);
            cardController.setCurrentItem(headItem);
            // Called by the player delegate once an item's lyric file is available, or when
            // loading it fails.
            cardController.setLoadCallback(new JudgesPlayerDelegate.LoadCallback() {
                @Override
                public void onLoaded(JudgesMainItem item, String krcFilePath) {
                    if (empty || !fragment.isAlive()) {
                        return;
                    }
                    // For an item that is not the adapter's head, such as one that showSecondItem
                    // passed to the controller, only the path is kept. applyPendingLyric parses it
                    // once that card reaches the head.
                    if (item == null || adapter == null ||
                            adapter.getCount() <= 0 || adapter.getItemT(0) != item) {
                    	nextKrcFilePath = krcFilePath;
                        Logger.debug("JudgesMainDelegate", "onSongLyricSuccess nextKrcFilePath:" + nextKrcFilePath);
                    } else {
                        nextKrcFilePath = null;
                        LyricData data = cardController.parseLyric(krcFilePath);
                        // If the head card's lyric cannot be parsed, the controller is reset and
                        // the error is shown in the empty view. The return skips loadNextGroup and
                        // setLoadingState(true).
                        if (data == null) {
                            lyricError = true;
                            releaseReferences();
                            setLoadingState(false);
                            showMessage("", true, true, false);
                            return;
                        }
                        Logger.debug("JudgesMainDelegate","onSongLyricSuccess krcFilePath:" + krcFilePath);
                        cardController.initLyricIndex(data);
                        // The listen tip shows unless it was dismissed for everyone or for this
                        // device id. After 7 seconds it hides itself through
                        // dismissListenTips(false), which records the dismissal only for this
                        // device id; the close button records it globally.
                        if (!JudgesStateStore.getInstance().isListenTipsDismissed() &&
                                !JudgesStateStore.getInstance().isListenTipsDismissedFor(userId)) {
                            listenTips.setVisibility(View.VISIBLE);
                            listenTips.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment may be gone by the time the 7-second timer
                                    // fires, so the tip is left alone then.
                                    if (!fragment.isAlive()) {
                                        return;
                                    }
                                    if (!JudgesStateStore.getInstance().isListenTipsDismissed()) {
                                        dismissListenTips(false);
                                    }
                                }
                            }, 7000L);
                        }
                        // 600 ms later, showSecondItem hands the second pair to the controller
                        // while the first one plays.
                        scheduleShowSecond();
                    }
                    // After every successful load the batch size is checked and more pairs are
                    // fetched if one or none remain; then the cards are shown.
                    loadNextGroup();
                    setLoadingState(true);
                }

                @Override
                public void onLoadFailed(int playState) {
                    lyricError = true;
                    boolean showInView = false;
                    // The empty view is forced when its type is 2 or when the cards are not
                    // visible. Otherwise showMessage shows a toast over the cards.
                    if (emptyView != null && emptyView.getEmptyType() == 2) {
                        showInView = true;
                    } else if (swipeFlingView != null && swipeFlingView.getVisibility() != View.VISIBLE) {
                        showInView = true;
                    }
                    showMessage("", true, true, showInView);
                }
            });
            cardController.setFinishCallback(new JudgesPlayerDelegate.FinishCallback() {
                @Override
                public void onFinish() {
                    // When the controller reports that playback finished, the next batch is
                    // fetched if the list is running low.
                    loadNextGroup();
                }
            });
            cardController.startPlaying();
            // Item click handling is attached only here, once the adapter exists.
            bindAdapterListeners();
        } else {
            if (headItem != null && headItem.isSelect()) {
                swipeFlingView.setIsOnLayout(false);
            }
            applyJudgeMasks();
            adapter.notifyDataSetChanged();
            if (swipeFlingView.getVisibility() != View.VISIBLE) {
                cardController.setCurrentItem(headItem);
                cardController.startPlaying();
            }
        }
    }

    private void scheduleShowSecond() {
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSecondItem();
            }
        }, 600L);
    }

    /**
     * Star buttons start a vote for one side of the pair, while taps on the mask views switch
     * playback to that side.
     */
    private void bindAdapterListeners() {
        adapter.setItemClickListener(new JudgesMainAdapter.ItemClickListener() {
            @Override
            public void onChildClick(final JudgesMainItem item, final ViewHolder holder, final int viewId) {
                if (viewId == R.id.ktv_match_select_star || viewId == R.id.ktv_match_select_star_other) {
                    // A vote goes ahead only when updatePlayViewFromSong returns true; otherwise
                    // the tap is ignored.
                    boolean hasSwitched = cardController.updatePlayViewFromSong();
                    if(!hasSwitched) {
                        return;
                    }
                    // The APM measurement for JUDGES_VOTE uses -2L throughout. The success path
                    // stops, marks, finishes and resets it.
                    ApmManager.getInstance().start(ApmDataEnum.JUDGES_VOTE, -2L);
                    swipeFlingView.setIsOnLayout(false);
                    VoteRequest request = new VoteRequest(context);
                    int pkId = item.getPkId();
                    String songName = item.getSongName();
                    final PlayerBase playerBase1 = item.getPlayerBase1();
                    final PlayerBase playerBase2 = item.getPlayerBase2();
                    // A pair missing either player sends no vote request.
                    if (playerBase1 != null && playerBase2 != null) {
                        int songId = item.getSongId();
                        final int selectPlayerId;
                        final int otherPlayerId;
                        String headImg;
                        String nickName;
                        PlayerBase other;
                        final boolean isMale;
                        int playerRelation;
                        int opusId;
                        final boolean leftSide;
                        // ktv_match_select_star picks player 1 (leftSide true) and the other star
                        // picks player 2. headImg, nickName and other all come from the chosen
                        // player, while otherPlayerId is the opponent's id.
                        if (viewId == R.id.ktv_match_select_star) {
                            selectPlayerId = playerBase1.getPlayerId();
                            headImg = playerBase1.getHeadImg();
                            nickName = playerBase1.getNickname();
                            other = playerBase1;
                            playerRelation = item.getP1Relation();
                            opusId = item.getOpusId1();
                            otherPlayerId = playerBase2.getPlayerId();
                            isMale = playerBase1.getSex() == 1;
                            leftSide = true;
                        } else {
                            selectPlayerId = playerBase2.getPlayerId();
                            headImg = playerBase2.getHeadImg();
                            nickName = playerBase2.getNickname();
                            other = playerBase2;
                            playerRelation = item.getP2Relation();
                            opusId = item.getOpusId2();
                            otherPlayerId = playerBase1.getPlayerId();
                            isMale = playerBase2.getSex() == 1;
                            leftSide = false;
                        }
                                // A second tap while a vote request is in flight returns here.
                                if (voting) {
                                    return;
                                }
                                voting = true;
                                // Anonymous callbacks can only capture effectively final locals,
                                // hence these final copies.
                                final int finalSelectPlayId = selectPlayerId;
                                final String finalHeadImg = headImg;
                                final String finalNickName = nickName;
                                final PlayerBase finalOther = other;
                                final int finalPlayerRelation = playerRelation;
                                request.request(matchId, pkId, selectPlayerId,
                                        item.getIndex(), opusId, songName, otherPlayerId,
                                        songId, new VoteRequest.Callback() {
                                    @Override
                                    public void onSuccess(JudgesVotedResponse response) {
                                        ApmManager.getInstance().stop(ApmDataEnum.JUDGES_VOTE, -2L);
                                        ApmManager.getInstance().mark(ApmDataEnum.JUDGES_VOTE, -2L);
                                        // A null response is handled like a failed request: both
                                        // players pause, a toast is shown, and the APM record is
                                        // closed.
                                        if (response == null) {
                                            onVoteFailed();
                                            voting = false;
                                            ApmManager.getInstance().finish(ApmDataEnum.JUDGES_VOTE, true);
                                            ApmManager.getInstance().reset(ApmDataEnum.JUDGES_VOTE, -2L);
                                            return;
                                        }
                                        StatHelper.onEvent(context, "ktv_judge_click_vote_confirmed");
                                        voting = false;
                                        // The item now holds the chosen id and the server's
                                        // support rate and voter count. refreshAttractedButton and
                                        // loadPlayerRelations read this state, and resetSelection
                                        // clears it on the next swipe.
                                        item.setIsSelect(true);
                                        item.setSelectedPid(finalSelectPlayId);
                                        int supportRate = response.getSupportRate();
                                        int voterNum = response.getVoterNum();
                                        item.setSupportRate(supportRate);
                                        item.setVoterNum(voterNum);
                                        KtvBaseFragment fragment = getFragment();
                                        if (fragment == null) {
                                            return;
                                        }
                                        // The result goes to the adapter for this card's holder,
                                        // and the follow-up work runs in its completion listener.
                                        adapter.vote(holder, finalHeadImg, finalNickName, finalOther, finalPlayerRelation,
                                                finalSelectPlayId, supportRate, isMale, voterNum,
                                                new VoteCompleteListener() {
                                            @Override
                                            public void onComplete() {
                                                if (fragment.isAlive() && cardController != null) {
                                                    // Playback switches to the voted side using the same
                                                    // 1 and 2 values selectSide uses for mask1 and
                                                    // mask2, and the next-group button gets its voted
                                                    // background.
                                                    cardController.changePlayState(leftSide ? 1 : 2);
                                                    judgesNextGroup.setBackgroundResource(R.drawable.ktv_judges_voted2_widget_select);
                                                    // The vote tip shows unless it was dismissed
                                                    // globally or for this device id. Its text uses the
                                                    // cached result time, or loadMatchTimeConfig fills
                                                    // it in once the time arrives. Like the listen tip,
                                                    // it hides itself after 7 seconds.
                                                    if (!JudgesStateStore.getInstance().isVoteTipsDismissed() &&
                                                            !JudgesStateStore.getInstance().isVoteTipsDismissedFor(userId)) {
                                                        MatchTimeConfigure conf = MatchTimeCache.getConfig();
                                                        if (conf != null) {
                                                            listenTipsText.setText(context.getString(R.string.ktv_judges_first_voted_tips_config,
                                                                    conf.getResultTime()));
                                                        } else {
                                                            loadMatchTimeConfig();
                                                        }
                                                        listenTips.setVisibility(View.VISIBLE);
                                                        listenTips.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (!(fragment.isAlive())) {
                                                                    return;
                                                                }
                                                                if (!JudgesStateStore.getInstance().isVoteTipsDismissed()) {
                                                                    dismissVoteTips(false);
                                                                }
                                                            }
                                                        }, 7000L);
                                                    }
                                                }
                                                // The APM record is closed even when the fragment is
                                                // no longer alive.
                                                ApmManager.getInstance().finish(ApmDataEnum.JUDGES_VOTE, true);
                                                ApmManager.getInstance().reset(ApmDataEnum.JUDGES_VOTE, -2L);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(int errorCode, String msg, ProtocolError error) {
                                        onVoteFailed();
                                    }
                                });
                    }
                } else if (viewId == R.id.ktv_judge_mask2 || viewId == R.id.ktv_judge_mask1) {
                    // If both players are prepared, the side switches immediately. Otherwise the
                    // switch is retried once after 100 ms without checking again.
                    if (cardController.isPlayer1Prepared() &&
                            cardController.isPlayer2Prepared()) {
                        selectSide(viewId);
                    } else {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectSide(viewId);
                            }
                        }, 100L);
                    }
                }
            }
        });
    }

    /**
     * The mask2 tap moves playback to state 2 when the left side is playing or the state is -1.
     * The mask1 tap moves it to state 1 when the left side is not playing or the state is -1.
     * Tapping the side that is already playing does nothing.
     */
    private void selectSide(final int viewId) {
        if (viewId == R.id.ktv_judge_mask2) {
            if (JudgesPlayerDelegate.isLeftPlaying() ||
                    cardController.getPlayState() == -1) {
                StatHelper.onEvent(context, "ktv_click_freeplay_judge");
                cardController.changePlayState(2);
            }
        } else {
            if (!JudgesPlayerDelegate.isLeftPlaying() ||
                    cardController.getPlayState() == -1) {
                StatHelper.onEvent(context, "ktv_click_freeplay_judge");
                cardController.changePlayState(1);
            }
        }
    }

    /**
     * On success, each non-empty value (rest start, rest end, result time) is stored in prefs, and
     * the result time also goes into the vote tip text. On failure, the tip uses the stored result
     * time, or "18:00" if none was ever stored.
     */
    private void loadMatchTimeConfig() {
        new MatchTimeRequest(context).request(new MatchTimeRequest.Callback() {
            @Override
            public void onSuccess(MatchTimeConfigure configure) {
                if (configure != null) {
                    if (!TextUtils.isEmpty(configure.getRestStart())) {
                        PrefUtil.putString("keyKtvMatchRestStartTime", configure.getRestStart());
                    }
                    if (!TextUtils.isEmpty(configure.getRestEnd())) {
                        PrefUtil.putString("keyKtvMatchRestEndTime", configure.getRestEnd());
                    }
                    if (!TextUtils.isEmpty(configure.getResultTime())) {
                        PrefUtil.putString("keyKtvMatchResultTime", configure.getResultTime());
                        listenTipsText.setText(context.getString(R.string.ktv_judges_first_voted_tips_config,
                                configure.getResultTime()));
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                String resultTime = PrefUtil.getString("keyKtvMatchResultTime", "18:00");
                listenTipsText.setText(context.getString(R.string.ktv_judges_first_voted_tips_config, resultTime));
            }
        });
    }

    /**
     * Pauses both players, clears voting so the user can vote again, and shows the failure toast.
     */
    private void onVoteFailed() {
        if (cardController != null) {
            cardController.pauseBoth();
        }
        voting = false;
        ToastUtil.show(context, R.string.ktv_select_judges_fail);
    }

    /**
     * Runs only when more than one card exists and no pending lyric path is held. It passes
     * mainItems[1], the adapter's second item since both share the list, to the controller.
     */
    private void showSecondItem() {
        if (cardController != null && hasMultipleItems() && nextKrcFilePath == null) {
            final JudgesMainItem item = mainItems.get(1);
            cardController.setCurrentItem(item);
            cardController.startPlaying();
        }
    }

    //****************************加载下一组面具守侠功能*****************************
    private void loadNextGroup() {
        // Fetches only when one pair or none is left, the last batch has not arrived, the empty
        // state is not showing and the network is up. For example, 2 held pairs fetch nothing;
        // after a swipe leaves 1, a request goes out.
        if (!hasNextGroup() || !ActivityUtils.isNetworkAvailable(context)) {
            return;
        }
        showLoadingUi();
        if (loadingView != null) {
            loadingView.showLoading(R.string.ktv_judges_loading);
        }
        // With no pairs left at all, the cards stay hidden until the new batch arrives.
        if (mainItems != null && mainItems.size() == 0) {
            swipeFlingView.setVisibility(View.INVISIBLE);
        }
        loadMainList();
    }

    /**
     * The size check of <= 1 is the low-water mark that triggers the next batch request.
     */
    private boolean hasNextGroup() {
        return mainItems != null && mainItems.size() <= 1 &&
                !isLoadFinish && !empty;
    }

    /**
     * The listeners are wired only when the fragment is a KtvBaseTitleFragment. Otherwise no
     * clicks, retries or flings are handled by this delegate.
     */
    private void setupTitleBar() {
        KtvBaseFragment fragment = getFragment();
        KtvBaseTitleFragment titleFragment = null;
        if (fragment instanceof KtvBaseTitleFragment) {
            titleFragment = (KtvBaseTitleFragment) fragment;
        }
        if (titleFragment != null) {
            titleFragment.getTitleBar().resetTitleBar();
            TextView tv = titleFragment.getTitleBar().getRightTextView();
            tv.setText(R.string.ktv_course_of_judges);
            tv.setOnClickListener(this);
            listenTipsClose.setOnClickListener(this);
            emptyView.setErrorViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry depends on the kind of error. For a list error it reloads only if
                    // no list has arrived yet. For a lyric error it hides the error and restarts
                    // playback of the current item.
                    if (!lyricError) {
                        if (mainItems == null) {
                            emptyView.hideAllView();
                            setLoadingState(false);
                            loadMainList();
                        }
                    } else {
                        emptyView.hideAllView();
                        setLoadingState(false);
                        cardController.startPlaying();
                    }
                }
            });
            setupFlingListener();
            judgesNextGroup.setOnClickListener(this);
        }
    }

    /**
     * Used when the new head card's lyric arrived earlier. On success the lyric index is set up
     * and the second card is scheduled. On failure the error is forced into the empty view, and
     * the controller is reset when the current player's status is 5.
     */
    private void applyPendingLyric() {
        LyricData lyricData = cardController.parseLyric(nextKrcFilePath);
        if (lyricData != null) {
            cardController.initLyricIndex(lyricData);
            nextKrcFilePath = null;
            scheduleShowSecond();
        } else {
            Logger.debug("JudgesMainDelegate", "切换的时候歌词解析失败");
            nextKrcFilePath = null;
            lyricError = true;
            showMessage("", true, true, true);
            int state = cardController.getCurrentPlayer().getPlayStatus();
            if (state == 5) {
                releaseReferences();
            }
        }
    }

    /**
     * removeFirstObjectInAdapter does the work whenever the top card leaves, by fling or by the
     * next-group button. The other callbacks only log, apart from onScroll.
     */
    private void setupFlingListener() {
        swipeFlingView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            // Makes onScroll show the loading UI only once per card drag; it is reset on removal.
            private boolean scrolled = false;

            @Override
            public void removeFirstObjectInAdapter() {
                Logger.debug("JudgesMainDelegate",
                        "removeFirstObjectInAdapter isLoadFinish:" + isLoadFinish);
                // On a plain fling, the stat is logged with "2" and the refresh event is posted
                // here. The button path has already done both, with "1" or "3".
                if (!nextGroupClicked) {
                    StatHelper.onEvent(context, "ktv_judge_click_nextvote", "2");
                    EventBus.getDefault().post(new JudgesRefreshEvent());
                }
                // Vote flags are cleared on every held item before the head is removed.
                resetSelection();
                if (cardController != null) {
                    cardController.recordPlayIndex();
                    cardController.loadPlayHashes();
                }
                nextGroupClicked = false;
                scrolled = false;
                judgesNextGroup.setBackgroundDrawable(null);
                judgesNextGroup.setText(R.string.ktv_judges_swip_group);
                // If the last batch has arrived and no pairs are held, the empty state is shown.
                if (isLoadFinish && !hasMainItems()) {
                    showEmptyState();
                } else {
                    swipeFlingView.setHaveMoveCard(true);
                    if (cardController != null) {
                        cardController.resetPlayState();
                        cardController.resetState();
                    }
                    if (adapter != null) {
                        adapter.setPlayingHash((String) null);
                    }
                    // A lyric error belongs to the card that is leaving, so the flag and any
                    // pending path are dropped.
                    if (lyricError) {
                        lyricError = false;
                        nextKrcFilePath = null;
                    }
                    voting = false;
                    if (hasMainItems()) {
                        // Removing index 0 is what advances the adapter and the controller, since
                        // they share this list.
                        mainItems.remove(0);
                        // If that was the last pair, the empty state is shown when offline.
                        // Online, the cards are hidden while loadNextGroup below fetches more.
                        if (mainItems.size() == 0) {
                            if (!ActivityUtils.isNetworkAvailable(context)) {
                                showEmptyState();
                                return;
                            } else {
                                swipeFlingView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    if (isLoadFinish && !hasMainItems()) {
                        showEmptyState();
                    } else {
                        loadNextGroup();
                        if (hasMainItems()) {
                            swipeFlingView.setIsOnLayout(false);
                            JudgesMainItem headItem = mainItems.get(0);
                            loadAlbumCover(headItem.getAlbumURL());
                            // With no pending lyric, the controller is reset and the new head
                            // starts loading from scratch. Otherwise the lyric already fetched for
                            // it is applied.
                            if (nextKrcFilePath == null && cardController != null) {
                                Logger.debug("JudgesMainDelegate", "swiperFlingListener nextKrcFilePath is null");
                                showLyricLoading();
                                cardController.setCurrentItem(headItem);
                                cardController.startPlaying();
                            } else {
                                Logger.debug("JudgesMainDelegate",
                                        "swiperFlingListener nextKrcFilePath:" + nextKrcFilePath);
                                applyPendingLyric();
                            }
                            // If the fling view's child count no longer matches the adapter, a
                            // relayout is forced, and the cards are shown once the reset refresh
                            // completes.
                            if (hasUnrenderedCards()) {
                                swipeFlingView.setIsOnLayout(true);
                                swipeFlingView.setHaveMoveCard(false);
                                adapter.notifyDataSetChanged();
                                swipeFlingView.setOnResetRefreshListener(new SwipeFlingAdapterView.OnResetRefreshListener() {
                                    @Override
                                    public void refreshComplete() {
                                        // The refresh listener removes itself so that it runs only
                                        // once per relayout.
                                        swipeFlingView.setOnResetRefreshListener(null);
                                        setLoadingState(true);
                                        swipeFlingView.setIsOnLayout(false);
                                        swipeFlingView.setHaveMoveCard(true);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            private boolean hasMainItems() {
                return mainItems != null && mainItems.size() > 0;
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                Logger.debug("JudgesMainDelegate", "onLeftCardExit");
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                Logger.debug("JudgesMainDelegate", "onRightCardExit");
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                Logger.debug("JudgesMainDelegate", "onAdapterAboutToEmpty");
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                // The first scroll of a drag shows the loading UI, and also the loading text when
                // cards are still unrendered.
                if (!scrolled) {
                    scrolled = true;
                    showLoadingUi();
                    if (hasUnrenderedCards() && loadingView != null) {
                        loadingView.showLoading(R.string.ktv_judges_loading);
                    }
                }
            }
        });
    }

    /**
     * True when the fling view shows a different number of children than the adapter holds. For
     * example, 3 items with 2 children gives true; an empty adapter gives false.
     */
    private boolean hasUnrenderedCards() {
        return adapter != null && adapter.getCount() > 0 &&
                swipeFlingView.getChildCount() != adapter.getCount();
    }

    public void refreshRedPoint() {
        fetchRedPoint();
    }

    /**
     * Re-reads the session id, updates the adapter's match id and the follow button, and reloads
     * the session when the id is positive.
     */
    private void onLoginChanged() {
        matchId = KtvSessionHelper.getSessionId();
        refreshAttractedButton();
        preloadCache();
    }

    /**
     * If the head card has been voted on and its selected player id equals matchId, the attracted
     * button on the top card is hidden. It returns quietly when there is no selected view or
     * holder.
     */
    private void refreshAttractedButton() {
        if (adapter != null && matchId > 0) {
            adapter.setMatchId(matchId);
            //刷新通知SelectView是否可以选择
            JudgesMainItem item = null;
            if (adapter.getCount() > 0) {
                item = adapter.getItemT(0);
            }
            if (item != null && item.isSelect()) {
                View view = swipeFlingView.getSelectedView();
                if (view == null) {
                    Logger.debug("JudgesMainDelegate",
                            "loginRefreshUI getSelectedView() is null");
                    return;
                }
                ViewHolder holder = (ViewHolder)view.getTag();
                if (holder == null) {
                    return;
                }
                AttractedButton attracted = (AttractedButton) holder.
                        getView(R.id.ktv_attracted_select);
                if (matchId == item.getSelectedPid()) {
                    attracted.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The image loader is released and the image thread quit, so sendBitmap stops posting; then
     * every listener and controller callback is detached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseImageLoader();
        imageThread.quit();
        releaseListeners();
    }

    /**
     * cardController is set to null here, which the null checks elsewhere rely on after
     * destruction.
     */
    private void releaseListeners() {
        KtvBaseFragment fragment = getFragment();
        KtvBaseTitleFragment titleFragment = null;
        if (fragment instanceof KtvBaseTitleFragment) {
            titleFragment = (KtvBaseTitleFragment) fragment;
        }
        if (titleFragment != null) {
            TextView textView = titleFragment.getTitleBar().getRightTextView();
            textView.setOnClickListener(null);
        }
        listenTipsClose.setOnClickListener(null);
        emptyView.setErrorViewClickListener(null);
        judgesNextGroup.setOnClickListener(null);
        swipeFlingView.setFlingListener(null);
        if (adapter != null) {
            adapter.release();
            adapter.setItemClickListener(null);
        }
        if (cardController != null) {
            cardController.setLoadCallback(null);
            cardController.setFinishCallback(null);
            cardController = null;
        }
    }

    private void releaseImageLoader() {
        imageLoader.c();
        imageLoader.f();
    }

    @Override
    public void onClick(View v) {
        // While ClickGuard is locked, every click is ignored.
        if (ClickGuard.isLocked()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ktv_common_title_right_text) {
            // Opens the course page only after login and only if the fragment is still alive. A
            // visible red point is hidden and stored as hidden for this match.
            LoginHelper.runAfterLogin(context, new Runnable() {
                @Override
                public void run() {
                    KtvBaseFragment fragment = getFragment();
                    if (fragment == null || !fragment.isAlive()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    FragmentRouter.startFragment(JudgesCourseFragment.class, bundle);
                    if (redPoint.getVisibility() == View.VISIBLE) {
                        redPoint.setVisibility(View.GONE);
                        JudgesStateStore.getInstance().setRedPointVisible(matchId, false);
                    }
                }
            });
        } else if (id == R.id.ktv_judges_next_group) {
            JudgesMainItem item = null;
            if (adapter != null && adapter.getCount() > 0) {
                item = adapter.getItemT(0);
            }
            // The stat uses "1" when the head card was voted on and "3" when it was not.
            if (item != null && item.isSelect()) {
                StatHelper.onEvent(context, "ktv_judge_click_nextvote", "1");
            } else {
                StatHelper.onEvent(context, "ktv_judge_click_nextvote", "3");
            }
            EventBus.getDefault().post(new JudgesRefreshEvent());
            // Tells removeFirstObjectInAdapter that the stat and the refresh event were already
            // sent.
            nextGroupClicked = true;
            scrollToNext();
        } else if (id == R.id.ktv_judges_listen_tips_close) {
            CharSequence tips = listenTipsText.getText();
            // One close button serves both tips: text equal to the listen-tip string dismisses
            // that tip, and anything else dismisses the vote tip, both globally.
            if (tips.equals(context.getString(R.string.ktv_judges_listen_tips))) {
                dismissListenTips(true);
            } else {
                dismissVoteTips(true);
            }
        }
    }

    private void scrollToNext() {
        // The layout flag is cleared before either branch runs.
        swipeFlingView.setIsOnLayout(false);
        // Once the last batch has arrived and only one card is left, or there are no cards, the
        // button shows the empty state instead of moving to the next card.
        if (adapter == null || adapter.getCount() <= 0 || (isLoadFinish && adapter.getCount() <= 1)) {
            showEmptyState();
        } else {
            if (cardController != null) {
                // Both players pause before the top card leaves.
                cardController.pausePlayers();
            }
            if (hasUnrenderedCards()) {
                Logger.debug("JudgesMainDelegate",
                        "有部分childView未刷新");
                showLoadingUi();
                if (loadingView != null) {
                    loadingView.showLoading(R.string.ktv_judges_loading);
                }
            }
            // Sends the top card out with selectLeft, and removeFirstObjectInAdapter then handles
            // the new head.
            swipeFlingView.getTopCardListener().selectLeft();
        }
    }

    /**
     * Clears the vote flag and the chosen player on every held item, not just the head card.
     */
    private void resetSelection() {
        if (mainItems == null) {
            return;
        }
        for (JudgesMainItem item : mainItems) {
            item.setIsSelect(false);
            item.setSelectedPid(0);
        }
    }

    /**
     * Shows the no-data layer and the play controls that hideAllViews hides.
     */
    private void showLoadingUi() {
        noDataView.setVisibility(View.VISIBLE);
        playControlLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With all set to true (the close button), the listen tip is dismissed for everyone. With
     * false (the 7-second timer), it is dismissed only for this device id.
     */
    private void dismissListenTips(boolean all) {
        listenTips.setVisibility(View.GONE);
        if (all) {
            JudgesStateStore.getInstance().dismissListenTips();
        } else {
            JudgesStateStore.getInstance().dismissListenTipsFor(userId);
        }
    }

    /**
     * Same rule as dismissListenTips, applied to the vote tip.
     */
    private void dismissVoteTips(boolean all) {
        listenTips.setVisibility(View.GONE);
        if (all) {
            JudgesStateStore.getInstance().dismissVoteTips();
        } else {
            JudgesStateStore.getInstance().dismissVoteTipsFor(userId);
        }
    }

    /**
     * Based on the adapter count, which tracks mainItems because both share the same list.
     */
    private boolean hasMultipleItems() {
        return adapter != null && adapter.getCount() > 1;
    }

    /**
     * The controller is reset before the lyric-loading text appears for the new head.
     */
    private void showLyricLoading() {
        releaseReferences();
        loadingView.showLoading(R.string.ktv_judges_lyric_loading);
    }

    /**
     * Resets the controller's play state and returns its view to the start; does nothing once
     * cardController is null.
     */
    private void releaseReferences() {
        if (cardController != null) {
            cardController.resetPlayState();
            cardController.resetViewToStart();
        }
    }

    /**
     * Puts the default cover back, sets empty, resets the controller, shows the empty message and
     * hides the cards. The next-group button is hidden now and hidden again 100 ms later.
     */
    private void showEmptyState() {
        loadAlbumCover("");
        empty = true;
        releaseReferences();
        String msg = context.getString(R.string.ktv_judges_empty_works);
        emptyView.setEmptyMessage(msg);
        emptyView.showEmpty();
        judgesNextGroup.setVisibility(View.GONE);
        judgesNextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                judgesNextGroup.setVisibility(View.GONE);
            }
        }, 100L);
        hideAllViews();
    }

    /**
     * Also swaps in the second top-card background and hides the PK background, which
     * setLoadingState restores.
     */
    private void hideAllViews() {
        swipeFlingView.setVisibility(View.INVISIBLE);
        matchToJudgesTip.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        playControlLayout.setVisibility(View.INVISIBLE);
        pkBg.setVisibility(View.GONE);
        cardBgUp.setBackgroundResource(R.drawable.ktv_judges_main_item_top_bg2);
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    /**
     * Nothing is saved for group 0, so a restore then keeps the current groupIndex.
     */
    public void saveState(Bundle outState) {
        if (groupIndex > 0 && outState != null) {
            outState.putInt(KtvIntent.KEY_GROUP_INDEX, groupIndex);
        }
    }

    /**
     * Asks KtvSessionHelper to load the session; both callbacks are empty, so the outcome changes
     * nothing here.
     */
    private void loadCacheConfig() {
        KtvSessionHelper.loadSession(context, new KtvSessionHelper.SessionCallback() {
            @Override
            public void onSessionReady() {

            }

            @Override
            public void onSessionFailed(String msg) {

            }
        });
    }

    /**
     * Uses a per-day cache: if a vote day is stored for this match and it is today, the stored
     * visibility decides the red point without a request. Otherwise the server is asked, and a
     * redPoint of 1 shows the dot and stores the day from the server's time and the visible flag.
     */
    private void fetchRedPoint() {
        if  (matchId == 0) {
            return;
        }
        final JudgesStateStore store = JudgesStateStore.getInstance();
        String day = store.getVoteDay(matchId);
        if (day != null) {
            String today = DateUtil.formatTime("yyyy-MM-dd", System.currentTimeMillis());
            if (today != null && day.equals(today)) {
                if (store.isRedPointVisible(matchId)) {
                    redPoint.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        new RedPointRequest(context).request(matchId, new RedPointRequest.Callback() {
            @Override
            public void onSuccess(JudgesRedPoint point) {
                KtvBaseFragment fragment = getFragment();
                if (fragment != null && fragment.isAlive()) {
                    // The store is updated only when the point is 1; other values leave the red
                    // point as it is.
                    if (point != null && point.getRedPoint() == 1) {
                        redPoint.setVisibility(View.VISIBLE);
                        String redPointDay = DateUtil.formatTime("yyyy-MM-dd", point.getTime());
                        store.saveRedPointDay(matchId, redPointDay);
                        store.setRedPointVisible(matchId, true);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                Logger.debug("JudgesMainDelegate", "GetJudgesRedPoint fail msg:" + msg);
            }
        });
    }

    /**
     * A new intent re-reads the login state and then refreshes the relations of the players on the
     * cards.
     */
    public void onNewIntent(Intent intent) {
        onLoginChanged();
        loadPlayerRelations(true);
    }

    /**
     * Collects both player ids of every complete pair into one comma-separated string. For
     * example, pairs (11, 12) and (13, 14) give "11,12,13,14".
     */
    private void loadPlayerRelations(boolean set) {
        final KtvBaseFragment fragment = getFragment();
        if (fragment == null || !fragment.isAlive()) {
            return;
        }
        // Returns without a request when set is false, matchId is 0 or there are no cards.
        if (!set || matchId == 0 || adapter == null || adapter.getCount() == 0) {
            return;
        }
        final List<JudgesMainItem> items = adapter.getItems();
        String playerId = null;
        for (JudgesMainItem item : items) {
            PlayerBase base1 = item.getPlayerBase1();
            PlayerBase base2 = item.getPlayerBase2();
            if (base1 != null && base2 != null) {
                if (playerId == null) {
                    playerId = "" + base1.getPlayerId();
                } else {
                    playerId += ("," + base1.getPlayerId());
                }
                playerId += ("," + base2.getPlayerId());
            }
        }
        new RelationsRequest(context).request(matchId, playerId, new RelationsRequest.Callback() {
            @Override
            public void onSuccess(JudgesRelationsList item) {
                KtvBaseFragment fragment1 = getFragment();
                if (fragment1 == null || !fragment1.isAlive() || item == null) {
                    return;
                }
                List<JudgesRelations> relations = item.getRelationList();
                if (relations == null || relations.size() == 0) {
                    return;
                }
                // Maps each player id to its relation, so every pair can be updated by id.
                Map<Integer, Integer> playerMap = new HashMap<>();
                for (JudgesRelations relationItem : relations) {
                    playerMap.put(relationItem.getPlayerId(), relationItem.getRelation());
                }
                for  (JudgesMainItem mainItem : items) {
                    PlayerBase base1 = mainItem.getPlayerBase1();
                    PlayerBase base2 = mainItem.getPlayerBase2();
                    if (base1 == null || base2 == null) {
                        continue;
                    }
                    int pid1 = base1.getPlayerId();
                    int pid2 = base2.getPlayerId();
                    // Only ids present in the response change a relation; the others keep their
                    // current values.
                    if (playerMap.containsKey(pid1)) {
                        mainItem.setP1Relation(playerMap.get(pid1));
                    }
                    if (playerMap.containsKey(pid2)) {
                        mainItem.setP2Relation(playerMap.get(pid2));
                    }
                }
                JudgesMainItem itemFirst = items.get(0);
                // Only a head card that has been voted on needs its follow button updated.
                if (!itemFirst.isSelect()) {
                    playerMap.clear();
                    return;
                }
                // Takes the relation of the voted player, or 0 when the response has no entry for
                // it, and passes it to the top card's follow button.
                int pid = itemFirst.getSelectedPid();
                int relationValue = 0;
                if (playerMap.containsKey(pid)) {
                    relationValue = playerMap.get(pid);
                }
                playerMap.clear();
                updateFollowStatus(relationValue);
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                Logger.debug("JudgesMainDelegate", "GetPlayerRelations fail msg:" + msg);
            }
        });
    }

    /**
     * Returns quietly when the fling view has no selected view or the view has no ViewHolder tag.
     */
    private void updateFollowStatus(int relation) {
        View matchView = swipeFlingView.getSelectedView();
        if (matchView == null) {
            Logger.debug("JudgesMainDelegate", "updateSelectedPlayerAttractedView getSelectedView() is null");
            return;
        }
        ViewHolder holder = (ViewHolder) matchView.getTag();
        if (holder == null) {
            return;
        }
        AttractedButton attractedBtn = (AttractedButton) holder.
                getView(R.id.ktv_attracted_select);
        attractedBtn.setFollowStatus(relation);
    }

    /**
     * For example, with groupIndex 3 and a bundle holding 5, onGroupChanged(3) sees the change and
     * reloads. A bundle without the key keeps 3, and nothing happens.
     */
    public void restoreState(Bundle in) {
        int oldIndex = groupIndex;
        parseArguments(in);
        onGroupChanged(oldIndex);
    }

    /**
     * Reloads only when the group changed and more than one pair is held. It resets the
     * controller, clears the shared list, refreshes the adapter, hides the cards and fetches the
     * new group's first batch.
     */
    private void onGroupChanged(int oldGroup) {
        if (oldGroup != groupIndex && mainItems != null && mainItems.size() > 1) {
            if (cardController != null) {
                cardController.recordPlayIndex();
                cardController.loadPlayHashes();
                cardController.resetPlayState();
                cardController.resetViewToStart();
            }
            mainItems.clear();
            isLoadFinish = false;
            nextKrcFilePath = null;
            swipeFlingView.setIsOnLayout(true);
            adapter.notifyDataSetChanged();
            swipeFlingView.setVisibility(View.INVISIBLE);
            loadMainList();
        }
    }

    /**
     * The JSON cached under startTime is used when it parses. A parse error, or a null result,
     * falls through to the server request. A successful server result is cached as JSON under the
     * same key and applied.
     */
    private void loadJudgeMasks() {
        String json = JudgesStateStore.getInstance().loadJudgeMasksJson(startTime);
        if (!StringUtil.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                judgeMasks = gson.fromJson(json, JudgeMasks.class);
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
            if (judgeMasks != null) {
                applyJudgeMasks();
                return;
            }
        }
        new JudgeMasksRequest(context).request(new JudgeMasksRequest.Callback() {
            @Override
            public void onSuccess(JudgeMasks masks) {
                judgeMasks = masks;
                if (judgeMasks != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(judgeMasks);
                    JudgesStateStore.getInstance().saveJudgeMasksJson(startTime, json);
                    applyJudgeMasks();
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                Logger.debug("JudgesMainDelegate",
                        "面具下载失败 errorCode:" + errorCode + " msg:" + msg);
            }
        });
    }

    /**
     * Called both when the adapter is created and when the masks arrive, so whichever of the two
     * comes second applies them.
     */
    private void applyJudgeMasks() {
        if (adapter == null || judgeMasks == null) {
            return;
        }
        adapter.setJudgeMasks(judgeMasks);
    }
}

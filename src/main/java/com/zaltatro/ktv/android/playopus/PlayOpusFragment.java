/*
 * Builds the opus play page from its arguments, then loads the opus when the fragment first starts
 * and fans the result out. On success it fills the name and counts, hands the opus to the
 * OpusPlayer, posts events for the delegates, and starts the comment, gift, list and same-song
 * loads. The delegates added in onViewCreated share the OpusPlayer and one request queue. The
 * bottom bar's buttons reach the page as EventBus events handled on the main thread. The
 * fragment's handler serves two users: MSG_LYRIC drives the lyric line, and any other message goes
 * to the photo delegate.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.gift.PlayerSendGift;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.SameSongOpus;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvInputDialog;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.event.gift.GiftSentEvent;
import com.zaltatro.ktv.android.playopus.adapter.ChorusDetailAdapter;
import com.zaltatro.ktv.android.playopus.adapter.DanmuCommentAdapter;
import com.zaltatro.ktv.android.playopus.adapter.DanmuGiftAdapter;
import com.zaltatro.ktv.android.playopus.adapter.HostOpusAdapter;
import com.zaltatro.ktv.android.playopus.adapter.OpusSongDetailPageAdapter;
import com.zaltatro.ktv.android.playopus.adapter.OtherOpusAdapter;
import com.zaltatro.ktv.android.playopus.adapter.PlayerGiftAdapter;
import com.zaltatro.ktv.android.playopus.adapter.PraiseAdapter;
import com.zaltatro.ktv.android.playopus.c.GiftEffectView;
import com.zaltatro.ktv.android.playopus.c.GiftSendController;
import com.zaltatro.ktv.android.playopus.danmuku.DanmuItem;
import com.zaltatro.ktv.android.playopus.delegate.PhotoSwitchDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusActivityDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusBottomBarDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusCompetitionDelegate;
import com.zaltatro.ktv.android.playopus.model.ChorusGuideEvent;
import com.zaltatro.ktv.android.playopus.model.CompetitionInfoEvent;
import com.zaltatro.ktv.android.playopus.model.DefaultDataHolder;
import com.zaltatro.ktv.android.playopus.model.DefaultIntValue;
import com.zaltatro.ktv.android.playopus.model.IntPair;
import com.zaltatro.ktv.android.playopus.model.ModeHolder;
import com.zaltatro.ktv.android.playopus.model.OpusAppendInfoHolder;
import com.zaltatro.ktv.android.playopus.model.OpusLyricHolder;
import com.zaltatro.ktv.android.playopus.model.StringValue;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusDetailRequest;
import com.zaltatro.ktv.android.protocol.opus.SameSongOpusRequest;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.share.SameSongRecommendView;
import com.zaltatro.ktv.framework.common.util.SongInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The opus play page. Opened with PLAY_OPUS_ID_KEY (long), and optionally PLAY_OPUS_NAME_KEY,
 * PLAY_OPUS_FROM_TYPE and PLAY_OWNER_ID_KEY. It loads the opus, plays it with its lyric, and shows
 * its singer's photos, the activity it takes part in, its PK, its comments and gift senders on
 * the photos, and in pages the singer's other opuses, the praises, the gifts, the choruses joining
 * it and the best opuses of its song. The bottom bar comments, sings the song, sends a gift, joins
 * the chorus and shares.
 */
public class PlayOpusFragment extends KtvBaseTitleFragment {

    /**
     * handleMessage passes every other what to the photo delegate, so a photo message with this
     * value would be taken as a lyric tick instead.
     */
    private static final int MSG_LYRIC = 1;

    /**
     * Read from PLAY_OPUS_ID_KEY; it is 0 when the arguments lack the key, since Bundle.getLong
     * defaults to 0.
     */
    private long opusId;

    /**
     * From PLAY_OPUS_FROM_TYPE and 0 when absent; it is passed to the gift controller and returned
     * by getPlayType.
     */
    private int fromType;

    /**
     * Null until the detail load succeeds; the event handlers and getters check it before using
     * it.
     */
    private OpusInfo opusInfo;

    /**
     * Created in onViewCreated and shared with the photo and activity delegates; onDestroy tests
     * it to tell whether the page's views were ever set up.
     */
    private OpusPlayer opusPlayer;

    /**
     * One queue shared by the delegates, the adapters, the gift controller and the gift effect
     * view.
     */
    private f requestQueue;

    private PhotoSwitchDelegate photoDelegate;

    private GiftSendController giftSendController;

    private GiftEffectView giftEffectView;

    private TextView opusNameView;

    private TextView countsView;

    /**
     * Holds the single lyric line that showLyric rewrites.
     */
    private TextView lyricView;

    /**
     * Null when the opus has no lyric, or when its file could not be written; showLyric then
     * schedules no ticks.
     */
    private LyricData lyricData;

    /**
     * Rolling comments over the photos, led by three blank rows.
     */
    private DanmuCommentAdapter commentAdapter;

    /**
     * Rolling gift senders over the photos, led by one blank row.
     */
    private DanmuGiftAdapter devoteAdapter;

    private OtherOpusAdapter otherOpusAdapter;

    private PraiseAdapter praiseAdapter;

    private PlayerGiftAdapter giftAdapter;

    private ChorusDetailAdapter chorusAdapter;

    private HostOpusAdapter rankAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_play_opus_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments can be null; the empty Bundle then makes every key below read its default,
        // such as 0 or the empty name.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        opusId = args.getLong("PLAY_OPUS_ID_KEY");
        fromType = args.getInt("PLAY_OPUS_FROM_TYPE");
        initDelegates();
        getTitleDelegate().setTitle(args.getString("PLAY_OPUS_NAME_KEY", ""));
        opusNameView = (TextView) view.findViewById(R.id.ktv_playopus_opus_name);
        countsView = (TextView) view.findViewById(R.id.ktv_playopus_counts);
        lyricView = (TextView) view.findViewById(R.id.ktv_playopus_lyric);
        requestQueue = new f(activity, "ktv_image");
        // The player is created before the delegates because the photo and activity delegates take
        // it in their constructors.
        opusPlayer = new OpusPlayer(view);
        photoDelegate = new PhotoSwitchDelegate(this, opusPlayer);
        // Each part is registered with the fragment and then given the page root to find its own
        // views.
        addPart(photoDelegate, view);
        addPart(new PlayOpusActivityDelegate(this, opusPlayer, requestQueue), view);
        addPart(new PlayOpusBottomBarDelegate(this, this, requestQueue), view);
        addPart(new PlayOpusCompetitionDelegate(this, this, requestQueue), view);
        giftSendController = new GiftSendController(activity, requestQueue, opusId, 0, fromType);
        // Gift animations are laid over the page root and scheduled on the fragment's handler.
        giftEffectView = new GiftEffectView(activity, (RelativeLayout) view.findViewById(R.id.ktv_playopus_root), requestQueue, handler);
        giftEffectView.prepareGift();
        initLists(view);
    }

    private void addPart(com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate part, View view) {
        addDelegate(part);
        part.onViewCreated(view);
    }

    /**
     * Binds the two rolling lists over the photos, then builds the five pager pages in tab order:
     * other opuses, praises, a three-column gift grid, choruses and the song's best opuses. Tab
     * child i opens page i, so the tab layout's children must follow that order.
     */
    private void initLists(View view) {
        commentAdapter = new DanmuCommentAdapter(activity, requestQueue);
        ((ListView) view.findViewById(R.id.ktv_playopus_danmu_comment)).setAdapter(commentAdapter);
        devoteAdapter = new DanmuGiftAdapter(activity, requestQueue, handler);
        ((ListView) view.findViewById(R.id.ktv_playopus_danmu_gift)).setAdapter(devoteAdapter);
        otherOpusAdapter = new OtherOpusAdapter(activity, requestQueue);
        praiseAdapter = new PraiseAdapter(activity, requestQueue);
        giftAdapter = new PlayerGiftAdapter(activity, requestQueue);
        // A chorus click opens a new play page for the clicked opus; the source string is not
        // used.
        chorusAdapter = new ChorusDetailAdapter(activity, "4", requestQueue);
        chorusAdapter.setOpusClickListener(new ChorusDetailAdapter.OnOpusClickListener() {
            @Override
            public void onOpusClick(long id, String source) {
                openOpus(id);
            }
        });
        // A rank click opens a play page for the clicked opus, the same way the chorus list does.
        rankAdapter = new HostOpusAdapter(activity, "4", requestQueue);
        rankAdapter.setOpusClickListener(new HostOpusAdapter.OnOpusClickListener() {
            @Override
            public void onOpusClick(long id, String source) {
                openOpus(id);
            }
        });
        GridView gifts = new GridView(activity);
        gifts.setNumColumns(3);
        gifts.setAdapter(giftAdapter);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.ktv_playopus_pager);
        pager.setAdapter(new OpusSongDetailPageAdapter(new View[] {list(otherOpusAdapter), list(praiseAdapter), gifts,
                list(chorusAdapter), list(rankAdapter)}));
        ViewGroup tabs = (ViewGroup) view.findViewById(R.id.ktv_playopus_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // A final copy of i is needed because the anonymous listener can only capture final
            // locals; for example, tab 2 opens the gift grid.
            final int page = i;
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
    }

    /**
     * Wraps an adapter in a ListView built in code; four of the five pager pages are built this
     * way.
     */
    private ListView list(android.widget.ListAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        return list;
    }

    /**
     * The opus is loaded only on the first start, so coming back to the page neither reloads nor
     * restarts it.
     */
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadOpus();
    }

    /**
     * Fetches the opus detail; a failure only shows a toast, through Callback.
     */
    private void loadOpus() {
        new OpusDetailRequest(activity).loadInfo(opusId, new Callback<OpusInfo>() {
            @Override
            public void onSuccess(OpusInfo info) {
                // A reply that arrives after the page is gone is dropped, so nothing touches
                // released views or restarts the player.
                if (!isAlive()) {
                    return;
                }
                opusInfo = info;
                // The labels are filled before playback is requested, so they appear without
                // waiting for the audio.
                showOpus();
                opusPlayer.play(info);
                EventBus.getDefault().post(new IntPair(0, info.getShareStatus()));
                EventBus.getDefault().post(new CompetitionInfoEvent());
                EventBus.getDefault().post(new ChorusGuideEvent());
                loadComments();
                loadGifts();
                // loadLists reads the singer's sex and id from opusInfo, so it must run after
                // opusInfo is set above.
                loadLists();
                loadSameSong();
            }
        });
    }

    /** The best three other opuses of the song. */
    private void loadSameSong() {
        new SameSongOpusRequest(activity).request(opusId, new Callback<SameSongOpus>() {
            @Override
            public void onSuccess(SameSongOpus result) {
                // The recommend view is built only when the result arrives, and it is bound to the
                // page's current root view.
                if (isAlive()) {
                    new SameSongRecommendView(PlayOpusFragment.this, getView(), SongInfoUtil.toSongInfo(result.getSong()),
                            requestQueue).bindOpuses(result.getOpusList());
                }
            }
        });
    }

    private void showOpus() {
        // An opus without a player shows an empty singer after the dash, giving text like "Song -
        // ".
        String singer = opusInfo.getBaseInfo().getPlayer() == null ? "" : opusInfo.getBaseInfo().getPlayer().getNickname();
        getTitleDelegate().setTitle(opusInfo.getBaseInfo().getOpusName());
        opusNameView.setText(opusInfo.getBaseInfo().getOpusName() + " - " + singer);
        // Four counts with their labels, separated by two spaces; for example, 120 listens and 8
        // praises begin "收听 120  点赞 8".
        countsView.setText("收听 " + opusInfo.getListenNum() + "  点赞 " + opusInfo.getPraiseNum() + "  评论 "
                + opusInfo.getCommentNum() + "  礼物 " + opusInfo.getGiftNum());
    }

    private void loadComments() {
        new OpusDetailRequest(activity).loadComments(opusId, new Callback<List<DanmuItem>>() {
            @Override
            public void onSuccess(List<DanmuItem> comments) {
                // Three blank rows lead the comments, so 5 comments become 8 rows; each reload
                // replaces the whole list, blank rows included.
                commentAdapter.setList(withBlankRows(3, new DanmuItem(), comments));
            }
        });
    }

    private void loadGifts() {
        // The gift grid page and the rolling devote list load separately; both are loaded again
        // after a gift is sent from this page.
        new OpusDetailRequest(activity).loadGifts(opusId, new Callback<List<PlayerSendGift>>() {
            @Override
            public void onSuccess(List<PlayerSendGift> gifts) {
                giftAdapter.setList(gifts);
            }
        });
        new OpusDetailRequest(activity).loadDevotes(opusId, new Callback<List<FansDevote>>() {
            @Override
            public void onSuccess(List<FansDevote> devotes) {
                // A single blank FansDevote leads the rolling gift list.
                devoteAdapter.setList(withBlankRows(1, new FansDevote(), devotes));
            }
        });
    }

    /** The rolling lists start with blank rows, which their adapters keep transparent, ahead of the items. */
    private static <T> List<T> withBlankRows(int count, T blank, List<T> items) {
        // nCopies gives a fixed list holding the same blank object in each slot, so it is copied
        // into an ArrayList before the items are appended. With count 3 and items [a, b], the
        // result is [blank, blank, blank, a, b]. Empty items give only the blanks, and items must
        // not be null, since addAll would throw.
        List<T> rows = new ArrayList<T>(Collections.nCopies(count, blank));
        rows.addAll(items);
        return rows;
    }

    private void loadLists() {
        // The singer's sex, 0 when the opus has no player, goes to the other-opus and praise
        // adapters before their items arrive.
        int sex = opusInfo.getBaseInfo().getPlayer() == null ? 0 : opusInfo.getBaseInfo().getPlayer().getSex();
        otherOpusAdapter.setSex(sex);
        otherOpusAdapter.setPlayerId(getPlayerId());
        praiseAdapter.setSex(sex);
        new OpusDetailRequest(activity).loadOtherOpuses(opusId, 0, 20, new ProtocolCallback<List<PBOpusInfo>>() {
            @Override
            public void onSuccess(List<PBOpusInfo> opuses) {
                // setLoaded(true) is called on success and failure alike, so the page leaves its
                // loading state either way.
                otherOpusAdapter.setLoaded(true);
                otherOpusAdapter.setItems(opuses);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                otherOpusAdapter.setLoaded(true);
                otherOpusAdapter.setError(true);
                // No items are set on failure, so the list is redrawn directly to show the error
                // flag.
                otherOpusAdapter.notifyDataSetChanged();
            }
        });
        new OpusDetailRequest(activity).loadPraises(opusId, new ProtocolCallback<List<PraiseInfo>>() {
            @Override
            public void onSuccess(List<PraiseInfo> praises) {
                praiseAdapter.setLoaded(true);
                praiseAdapter.setItems(praises);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                // Marks the praise page loaded and failed, the same way the other-opus page does.
                praiseAdapter.setLoaded(true);
                praiseAdapter.setError(true);
                praiseAdapter.notifyDataSetChanged();
            }
        });
        // Choruses and the song's rank fill only on success; a failure shows a toast through
        // Callback and leaves the page empty.
        new OpusDetailRequest(activity).loadChoruses(opusId, new Callback<List<ChorusOpusInfo>>() {
            @Override
            public void onSuccess(List<ChorusOpusInfo> choruses) {
                chorusAdapter.setList(choruses);
            }
        });
        new OpusDetailRequest(activity).loadSongRank(opusId, new Callback<List<HostOpus>>() {
            @Override
            public void onSuccess(List<HostOpus> opuses) {
                rankAdapter.setList(opuses);
            }
        });
    }

    /**
     * The new page gets only the opus id, so its name, from type and owner keys read as defaults.
     */
    private void openOpus(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", id);
        startFragment(PlayOpusFragment.class, bundle);
    }

    /** The comment button: writes a comment, which then shows on the photos. */
    public void onEventMainThread(StringValue source) {
        // The event carries the class name of the page that sent it; only an event naming this
        // class, arriving once the opus is loaded, opens the input.
        if (!isAlive() || opusInfo == null || !getClass().getName().equals(source.getText())) {
            return;
        }
        LoginHelper.runAfterLogin(activity, new Runnable() {
            @Override
            public void run() {
                KtvInputDialog input = new KtvInputDialog(activity, new KtvInputDialog.OnInputListener() {
                    @Override
                    public void onInput(View v, String text) {
                        // Blank or whitespace-only input sends nothing; otherwise the trimmed text
                        // is sent, so "  nice " becomes "nice".
                        if (!TextUtils.isEmpty(text.trim())) {
                            sendComment(text.trim());
                        }
                    }
                });
                input.setHint(getString(R.string.ktv_playopus_comment_hint));
                input.showFromBottom();
            }
        });
    }

    private void sendComment(String text) {
        new OpusDetailRequest(activity).addComment(opusId, KtvAccount.getPlayerId(), text, new Callback<Object>() {
            @Override
            public void onSuccess(Object comment) {
                // Reloading rebuilds the rolling list, so the new comment appears after the blank
                // rows.
                loadComments();
            }
        });
    }

    /** The sing button: records the opus's song. */
    public void onEventMainThread(DefaultDataHolder holder) {
        if (isAlive() && opusInfo != null) {
            Bundle bundle = new Bundle();
            // When the opus has no song, the record page opens with an empty bundle.
            if (getSong() != null) {
                bundle.putParcelable(KtvIntent.KEY_SONG_INFO, SongInfoUtil.toSongInfo(getSong()));
            }
            FragmentRouter.startFragment(RecordFragment.class, bundle);
        }
    }

    /** The gift button: the gift panel. */
    public void onEventMainThread(DefaultIntValue value) {
        // The gift panel needs a loaded opus, and it opens inside the Runnable given to
        // runAfterLogin.
        if (isAlive() && opusInfo != null) {
            LoginHelper.runAfterLogin(activity, new Runnable() {
                @Override
                public void run() {
                    giftSendController.showGiftPanel();
                }
            });
        }
    }

    public void onEventMainThread(GiftSentEvent event) {
        // Only gifts for this opus play their effect here; the gift name is turned into an image
        // URL for the effect, and both gift lists are reloaded.
        if (isAlive() && event.opusId == opusId) {
            giftEffectView.showGift(event.giftId, StringUtil.toImageUrl(event.giftName), event.count);
            loadGifts();
        }
    }

    /** The PK page opens: the opus stops. */
    public void onEventMainThread(ModeHolder mode) {
        // Only TYPE_FOUR pauses the opus; other modes leave playback alone.
        if (mode.type == ModeHolder.TYPE_FOUR) {
            opusPlayer.pause();
        }
    }

    public void onEventMainThread(OpusAppendInfoHolder holder) {
        if (holder.appendInfo != null) {
            // An event without append info leaves the earlier share text in place.
            opusPlayer.setShareInfo(holder.appendInfo.getOutShareContext());
        }
    }

    public void onEventMainThread(OpusLyricHolder holder) {
        // Cleared first, so an empty or failed lyric ends the old lyric's ticks; showLyric then
        // finds no data and schedules nothing.
        lyricData = null;
        if (holder.lyric != null && !TextUtils.isEmpty(holder.lyric.getLyric())) {
            // The lyric text goes into a cache file named by the opus id, because LyricManager
            // loads from a path; a later lyric for the same opus overwrites that file.
            File file = new File(activity.getCacheDir(), "opus_" + opusId + ".krc");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(holder.lyric.getLyric().getBytes("UTF-8"));
                lyricData = LyricManager.getInstance().loadLyric(file.getPath()).lyricData;
            } catch (IOException e) {
                // A write failure leaves the page without a lyric instead of failing.
                lyricData = null;
            }
        }
        showLyric();
    }

    /** Shows the lyric row being sung, every 200 ms while the page is there. */
    private void showLyric() {
        // Removing the pending tick first keeps a single tick chain however often this runs, for
        // example after a second lyric event.
        handler.removeMessages(MSG_LYRIC);
        if (lyricData != null && isAlive()) {
            // The play position is 0 until OpusPlayer is ready; a negative row shows an empty
            // line.
            int row = lyricData.findRow(opusPlayer.getPlayPosition());
            lyricView.setText(row < 0 ? "" : TextUtils.join("", lyricData.getWords()[row]));
            // Reschedules itself; the chain ends once the page is no longer alive or lyricData is
            // null.
            handler.sendEmptyMessageDelayed(MSG_LYRIC, 200);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == MSG_LYRIC) {
            showLyric();
        } else if (photoDelegate != null) {
            photoDelegate.handleMessage(msg);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // OpusPlayer pauses and resumes only once the opus is ready and the page still owns the
        // app's player.
        opusPlayer.pause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        opusPlayer.resume();
    }

    @Override
    public void onDestroy() {
        // opusPlayer is set in onViewCreated, so null here means no views were built and there is
        // nothing to release.
        if (opusPlayer != null) {
            opusPlayer.release();
            giftEffectView.release();
            commentAdapter.release();
            devoteAdapter.release();
            requestQueue.c();
            requestQueue.f();
        }
        super.onDestroy();
    }

    /** The singer's id. */
    public int getPlayerId() {
        // 0 until the opus loads, and also when the opus has no player.
        return opusInfo == null || opusInfo.getBaseInfo().getPlayer() == null ? 0
                : opusInfo.getBaseInfo().getPlayer().getPlayerId();
    }

    public long getOpusId() {
        return opusId;
    }

    public View getContentView() {
        // Fragment.getView is null before the view is created and after it is destroyed.
        return getView();
    }

    /** How the page was reached (PLAY_OPUS_FROM_TYPE); 0 from an opus list or a link. */
    public int getPlayType() {
        return fromType;
    }

    public OpusInfo getOpusInfo() {
        return opusInfo;
    }

    public ChorusOpusInfo getChorusOpusInfo() {
        // Null until the opus loads.
        return opusInfo == null ? null : opusInfo.getChorusInfo();
    }

    public Song getSong() {
        // Null until the opus loads; the sing button then opens the record page without a song.
        return opusInfo == null ? null : opusInfo.getSong();
    }

    /** A load whose failure is shown as a toast. */
    private abstract class Callback<T> implements ProtocolCallback<T> {
        /**
         * A failure shows a toast only while the page is alive; each load supplies its own success
         * handler.
         */
        @Override
        public void onFail(int errorCode, String errorMsg, ProtocolError error) {
            if (isAlive()) {
                ToastUtil.show(activity, errorMsg);
            }
        }
    }
}

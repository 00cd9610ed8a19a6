/*
 * Runs one recording session around a shared RecordServiceProxy, with the segments list, the
 * scores map and nextRowToScore as the state that every step reads. Each start or resume opens a
 * Segment at resumeFrom. A 100 ms tick then follows the recorder's position to highlight the
 * lyric, score finished lines, count down the prelude and end the take at the part's or the song's
 * end. A pause closes the segment and scores what it reached. Finishing hands the segments to the
 * helper one merge at a time, each next step running on onMergeFinished, then saveTake stores the
 * result and queues the upload.
 */
package com.zaltatro.ktv.android.record.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.ads.AdsMicrophoneGuideInfo;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.common.dialog8.OptionDialogListener;
import com.zaltatro.common.dialog8.OptionItem;
import com.zaltatro.ktv.android.common.download.ChorusDownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloader;
import com.zaltatro.ktv.android.common.upload.UploadEntity;
import com.zaltatro.ktv.android.common.upload.UploadManager;
import com.zaltatro.ktv.android.event.download.ChorusDownloadEvent;
import com.zaltatro.ktv.android.main.song.mode.DuetFileType;
import com.zaltatro.ktv.android.main.song.mode.SoloFileType;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.record.adapter.ChorusDepartAdapter;
import com.zaltatro.ktv.android.record.adapter.LyricScoreAdapter;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.RecordSegment;
import com.zaltatro.ktv.android.record.entity.SongRecordType;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.event.ChorusDepartList;
import com.zaltatro.ktv.android.record.event.ChorusDepartUpdate;
import com.zaltatro.ktv.android.record.event.ChorusMessage;
import com.zaltatro.ktv.android.record.helper.AvatarCache;
import com.zaltatro.ktv.android.record.helper.DialogAndPopWndHelper;
import com.zaltatro.ktv.android.record.helper.InviteMessageView;
import com.zaltatro.ktv.android.record.helper.InviteRecordState;
import com.zaltatro.ktv.android.record.helper.ScoreTipsState;
import com.zaltatro.ktv.android.record.helper.SkipPreludeController;
import com.zaltatro.ktv.android.record.score.SentenceScoreHelper;
import com.zaltatro.ktv.android.record.util.ScoreUtil;
import com.zaltatro.ktv.android.record.view.FrameRenderer;
import com.zaltatro.ktv.android.record.view.effect.ParticleEffect;
import com.zaltatro.ktv.android.record.view.effect.SingleEffect;
import com.zaltatro.ktv.android.share.ShareConfig;
import com.zaltatro.ktv.android.song.LyricDownloader;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.service.RecordServiceProxy;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The record room. Without arguments it records a cappella; with KtvIntent.KEY_SONG_INFO it
 * records the song, showing its lyric with a score for each line; with KEY_CHORUS_OPUS_INFO as
 * well it joins that chorus, whose parts the user picks. A take is recorded in segments (each
 * start or resume makes one, from where the take stands or from a lyric line tapped while paused);
 * finishing merges them, saves the take in the local song store and queues it for upload.
 */
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /** ChorusMessage types: the colour of the singer's avatar (AvatarCache), a lyric chosen on the lyric search page. */
    public static final int MSG_SINGER_COLOR = 293;
    /**
     * Their payloads are cast in onEventMainThread: an Integer colour for MSG_SINGER_COLOR, the
     * lyric text as a String for MSG_LYRIC_CHOSEN.
     */
    public static final int MSG_LYRIC_CHOSEN = 294;

    /**
     * Read as an int (0 when absent) and passed unchanged to the upload entity.
     */
    public static final String KEY_CHANNEL_ID = "channelId";
    /**
     * When this name is present and nothing is recorded yet, bindInvite shows the invite banner;
     * the sex and content keys fill it.
     */
    public static final String KEY_INVITE_NAME = "invitePlayerName";
    public static final String KEY_INVITE_SEX = "invitePlayerSex";
    public static final String KEY_INVITE_CONTENT = "inviteContent";
    /** The invitation the take answers: the take is an INVITE_SONG and its share sends the id. */
    public static final String KEY_INVITE_ID = "inviteId";

    /**
     * Period of the tick; scoring also trails the recorder's position by one tick.
     */
    private static final int TICK_MS = 100;
    private static final int ROWS_PER_SEGMENT = 4;

    /** A recorded piece of the take: its file and the part of the song it holds (end -1 while recording). */
    private static class Segment {
        /**
         * A file in takeDir named segmentN.pcm, N being the list index at creation.
         */
        final String path;
        /**
         * The song position (resumeFrom) where this segment began.
         */
        final long start;
        /**
         * Set by pauseRecord to the position the recorder stopped at.
         */
        long end = -1;

        Segment(String path, long start) {
            this.path = path;
            this.start = start;
        }
    }

    /**
     * A process-wide instance: it is reset on entry, on resetTake and after saving, and stopped in
     * onDestroy if still recording.
     */
    private final RecordServiceProxy recorder = RecordServiceProxy.getInstance();
    /**
     * Kept in recording order; voicedFrames lets a later segment win where segments overlap, and
     * mergeNext lays them down in this order.
     */
    private final List<Segment> segments = new ArrayList<Segment>();
    /**
     * Keyed by lyric row; a partner's line in a chorus gets -1.
     */
    private final Map<Integer, SongScoreEntity> scores = new HashMap<Integer, SongScoreEntity>();
    /**
     * The text of each lyric row, the same list the lyric adapter shows.
     */
    private final List<String> lines = new ArrayList<String>();
    /**
     * One part per lyric row, or null until a chorus lyric has loaded; ChorusDepartUpdate replaces
     * it with the picker's edited list.
     */
    private ArrayList<ChorusRecordDepartEntity> departs;

    private SongInfo songInfo;
    private ChorusOpusInfo chorusOpusInfo;
    private int channelId;
    /**
     * 0 when absent; a value above 0 makes the take an INVITE_SONG.
     */
    private long inviteId;
    /**
     * Owns the dialogs, popups and the merge job, and calls back into the public methods below.
     */
    private DialogAndPopWndHelper helper;
    private f imageLoader;
    /**
     * A fresh folder per room, named by its creation time; segments and merge files go in it, the
     * saved take goes in its parent.
     */
    private File takeDir;
    /**
     * Null until a lyric loads or when it fails to parse; most lyric-driven steps are skipped
     * while null.
     */
    private LyricData lyric;
    private String lyricPath;
    /** Where the next segment starts, in ms of the song. */
    private long resumeFrom;
    /** The end of the part being recorded; -1 for the whole song. */
    private long partEnd = -1;
    /**
     * True when the chosen segment does not cover the whole song; decides the PART_RECORD type and
     * the upload's part flag.
     */
    private boolean partRecord;
    /**
     * The first lyric row not yet looked at for scoring; it only moves forward except through
     * resetTake, showLyric and recordFromLine.
     */
    private int nextRowToScore;
    /**
     * Flipped by the original button, whose label follows it.
     */
    private boolean original;
    /**
     * Whether the prelude countdown has been shown; resetTake sets it for a start past 0 so a part
     * does not show it.
     */
    private boolean preludeShown;
    /**
     * True from finishTake until the last merge saves or the merge is cancelled; it blocks new
     * segments and a second finish.
     */
    private boolean merging;
    /**
     * The merged result so far, and the index of the segment to merge next.
     */
    private String mergedPath;
    private int mergeIndex;

    /**
     * Null until onViewCreated; showState checks it for this reason.
     */
    private TextView timeView;
    private TextView scoreView;
    private TextView startButton;
    private TextView downloadView;
    private ListView lyricList;
    private LyricScoreAdapter lyricAdapter;
    private ChorusDepartAdapter departAdapter;
    private SkipPreludeController skipController;
    private InviteMessageView inviteView;
    private EffectView effectView;

    /**
     * Posted on the base class's handler; onTick posts it again only while recording, so a pause
     * ends the chain.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments an empty bundle is used, which leaves songInfo null and the ids at 0,
        // which means an a cappella take.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        songInfo = args.getParcelable(KtvIntent.KEY_SONG_INFO);
        // Chorus info is only taken along with a song; a chorus without a song is ignored.
        chorusOpusInfo = songInfo == null ? null : (ChorusOpusInfo) args.getParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO);
        channelId = args.getInt(KEY_CHANNEL_ID);
        inviteId = args.getLong(KEY_INVITE_ID);
        helper = new DialogAndPopWndHelper(activity, this, null);
        imageLoader = new f(activity, "record");
        takeDir = new File(activity.getFilesDir(), "ktv/record/" + System.currentTimeMillis());
        // The proxy is shared, so it is reset before this room's take so that its state and
        // position start fresh.
        recorder.reset();
        if (chorusOpusInfo != null) {
            // A chorus loads through the chorus manager, whose progress comes back as
            // ChorusDownloadEvent; a plain song loads through KtvDownloader.
            ChorusDownloadManager.getInstance(activity).startDownload(songInfo, chorusOpusInfo, false, false);
        } else if (songInfo != null) {
            KtvDownloader.getInstance(activity).downloadSong(songInfo, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_record_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        // An a cappella take is titled with the a cappella string, a song with its name.
        getTitleDelegate().setTitle(songInfo == null ? getString(R.string.ktv_record_qingchang) : songInfo.getSongName());
        getTitleDelegate().setMenuVisible(false);
        view.findViewById(R.id.ktv_common_title_back).setOnClickListener(this);
        timeView = (TextView) view.findViewById(R.id.ktv_record_time);
        scoreView = (TextView) view.findViewById(R.id.ktv_record_total_score);
        downloadView = (TextView) view.findViewById(R.id.ktv_record_download_state);
        startButton = (TextView) view.findViewById(R.id.ktv_record_start);
        // One listener serves these five buttons and onClick tells them apart by id.
        for (int id : new int[]{R.id.ktv_record_start, R.id.ktv_record_finish, R.id.ktv_record_original,
                R.id.ktv_record_parts, R.id.ktv_record_more}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // The parts button only shows for a chorus, the original button only with a song.
        view.findViewById(R.id.ktv_record_parts).setVisibility(chorusOpusInfo == null ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ktv_record_original).setVisibility(songInfo == null ? View.GONE : View.VISIBLE);
        lyricList = (ListView) view.findViewById(R.id.ktv_record_lyric_list);
        lyricAdapter = new LyricScoreAdapter(activity);
        lyricAdapter.setList(lines);
        // A null score map for a cappella, which has no lyric to score.
        lyricAdapter.setScores(songInfo == null ? null : scores);
        lyricList.setAdapter(lyricAdapter);
        lyricList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                recordFromLine(position);
            }
        });
        // Without a partner an empty PlayerBase is passed in its place.
        departAdapter = new ChorusDepartAdapter(activity, imageLoader, partner() == null ? new PlayerBase() : partner());
        ListView departList = (ListView) view.findViewById(R.id.ktv_record_depart_list);
        departList.setAdapter(departAdapter);
        departList.setVisibility(chorusOpusInfo == null ? View.GONE : View.VISIBLE);
        // departs outlives a view rebuild, so a new adapter gets the list built before.
        if (departs != null) {
            departAdapter.setList(departs);
        }
        effectView = new EffectView(activity);
        ((FrameLayout) view.findViewById(R.id.ktv_record_effect_layer)).addView(effectView);
        skipController = new SkipPreludeController(activity, view);
        skipController.setSkipCallback(new SkipPreludeController.SkipCallback() {
            @Override
            public void onSkip(boolean isOutro) {
                // The isOutro flag is not used: only the prelude is skipped.
                skipPrelude();
            }
        });
        bindInvite(view);
        if (songInfo != null) {
            AvatarCache.getInstance(activity).showSingerAvatar(imageLoader, songInfo,
                    (ImageView) view.findViewById(R.id.ktv_record_singer_avatar));
        }
        // The root view must hold focus to get key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // BACK is consumed on both down and up, but acts only on up, so one press acts
                // once; the helper may take it first to close what it shows.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && !helper.handleBackKey(keyCode, event)) {
                    onBack();
                }
                return true;
            }
        });
        // Sets the first time text and the start label.
        showState();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (songInfo != null) {
            // On success the path is kept for reloads and the parsed lyric shown; a null lyricData
            // makes showLyric show the no-lyric toast.
            LyricDownloader.downloadLyric(activity, songInfo.getSongId(), songInfo.getSingerName(), songInfo.getSongName(),
                    songInfo.getPlayTime(), songInfo.getHashKey(), new LyricDownloader.Callback() {
                        @Override
                        public void onSuccess(String lrcPath, String newLrcPath) {
                            lyricPath = lrcPath;
                            showLyric(LyricManager.getInstance().getLyricData(lrcPath).lyricData);
                        }

                        @Override
                        public void onFail(int errorCode) {
                            ToastUtil.show(activity, R.string.ktv_record_no_lyric);
                        }
                    });
        }
        // The guide is only shown if the fragment is still alive when the reply arrives; a failure
        // shows nothing.
        new MicrophoneGuideRequest(activity).send(new ProtocolResponseHandler<AdsMicrophoneGuideInfo>(AdsMicrophoneGuideInfo.class) {
            @Override
            public void onSuccess(AdsMicrophoneGuideInfo data, boolean hasPage) {
                if (isAlive()) {
                    helper.showMicrophoneGuide(data, imageLoader);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
            }
        });
        // Without the RECORD_AUDIO permission the room closes when the stored tips flag is true,
        // and shows the permission dialog otherwise.
        if (!hasMicrophone()) {
            if (PrefUtil.getBoolean("keyKtvRecordPermissionTips", false)) {
                finish();
            } else {
                helper.showPermissionDenied();
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Each resume gives the helper the start button as the anchor for its pending menu.
        helper.showPendingMenu(startButton);
    }

    @Override
    public void onDestroyView() {
        // The tick touches the views, so it must not run after they are gone.
        handler.removeCallbacks(tick);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The proxy outlives this fragment, so a take still recording is stopped here.
        if (isRecording()) {
            recorder.stopRecord();
        }
        helper.dismissAll();
        imageLoader.f();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_common_title_back) {
            onBack();
        } else if (id == R.id.ktv_record_start) {
            // One button for three actions: recording pauses and opens menu 0, no segment yet goes
            // through the first-start guides, otherwise the take resumes.
            if (isRecording()) {
                pauseRecord();
                helper.showMenu(0, startButton);
            } else if (segments.isEmpty()) {
                beginTake();
            } else {
                helper.dismissMenus();
                startRecord();
            }
        } else if (id == R.id.ktv_record_finish) {
            finishTake();
        } else if (id == R.id.ktv_record_original) {
            original = !original;
            ((TextView) v).setText(original ? R.string.ktv_record_original_on : R.string.ktv_record_original_off);
            if (original) {
                // Turning original on shows the score tips, told whether a lyric is loaded.
                helper.showOriginalScoreTips(new ScoreTipsState(lyric != null), true);
            }
        } else if (id == R.id.ktv_record_parts) {
            openPartPicker();
        } else if (id == R.id.ktv_record_more) {
            showMore();
        }
    }

    // ---- what the dialogs and popups call ----

    public void startRecord() {
        // Ignored while recording, during a merge or once the fragment is gone.
        if (isRecording() || merging || !isAlive()) {
            return;
        }
        // The segment begins where the take stands, or at the line tapped while paused.
        Segment segment = new Segment(new File(takeDir, "segment" + segments.size() + ".pcm").getPath(), resumeFrom);
        // On failure the permission dialog shows and the segment is dropped, so segments keeps
        // only started recordings.
        if (!recorder.startRecord(segment.path, segment.start)) {
            helper.showPermissionDenied();
            return;
        }
        segments.add(segment);
        // The invite banner hides as soon as recording starts.
        if (inviteView.getInviteSong() != null) {
            inviteView.hideWithAnimation();
        }
        // Removing first keeps a single tick chain running.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
        showState();
    }

    public void pauseRecord() {
        // A no-op when not recording, so resetTake, finishTake and onBack may call it freely.
        if (isRecording()) {
            handler.removeCallbacks(tick);
            // The stop position both closes the last segment and becomes where the next one
            // starts.
            resumeFrom = recorder.stopRecord();
            segments.get(segments.size() - 1).end = resumeFrom;
            if (lyric != null) {
                // Lines that ended before the stop are scored now rather than on a later tick.
                scoreRowsBefore(resumeFrom);
            }
            showState();
        }
    }

    public void resumeRecord() {
        // Only after the first start; the first start goes through beginTake and its guides.
        if (!segments.isEmpty()) {
            startRecord();
        }
    }

    /** Back from the lyric search or error report page: goes on with the lyric as it is now. */
    public void resumeFromLyricPage() {
        // Reloads from lyricPath, which a lyric chosen on the search page may have rewritten,
        // before resuming.
        if (lyricPath != null) {
            showLyric(LyricManager.getInstance().getLyricData(lyricPath).lyricData);
        }
        startRecord();
    }

    public void onSlideGuideDismiss() {
        // The slide guide's dismissal leads on to the score level step.
        askScoreLevelThenStart();
    }

    public void onMergeBackPressed() {
        // Clearing merging makes any later onMergeFinished end at once; the segments are kept, so
        // the take can be finished again.
        helper.cancelMerge();
        merging = false;
        ToastUtil.show(activity, R.string.ktv_record_merge_cancelled);
    }

    public void onMergeFinished() {
        // Each finished merge triggers the next one.
        mergeNext();
    }

    /** From the segment list: records only that part of the song. */
    public void selectSegment(RecordSegment segment) {
        // Anything but 0 up to the song length counts as a part; e.g. the whole-song entry (0 to
        // songLength) gives false and no end limit.
        partRecord = segment.getStart() > 0 || segment.getEnd() < songLength();
        // resetTake pauses and empties the take first; it leaves partEnd alone, so it is set after
        // it.
        resetTake(segment.getStart());
        partEnd = partRecord ? segment.getEnd() : -1;
        helper.showSecondMenu(startButton);
    }

    /** From the record mode dialog: 0 the whole song, 1 a part of it. */
    public void onRecordModeSelected(int position) {
        // Choosing the whole song clears the part limit and restarts the take at 0; choosing a
        // part opens the segment list, which then calls selectSegment.
        if (position == 0) {
            partRecord = false;
            partEnd = -1;
            resetTake(0);
        } else {
            helper.showSongList(this, buildSegments());
        }
    }

    // ---- events ----

    public void onEventMainThread(ChorusMessage message) {
        if (message.type == MSG_SINGER_COLOR && getView() != null) {
            // The payload colour is laid over the room's background colour by its alpha.
            getView().setBackgroundColor(ColorUtils.compositeColors((Integer) message.payload,
                    ContextCompat.getColor(activity, R.color.ktv_record_bg)));
        } else if (message.type == MSG_LYRIC_CHOSEN && songInfo != null) {
            // The chosen text is written to the song's lyric file and only takes effect when
            // resumeFromLyricPage reloads it.
            File file = LyricDownloader.lyricFile(activity, songInfo.getHashKey());
            try {
                LyricDownloader.writeLyric(file, (String) message.payload);
                lyricPath = file.getPath();
            } catch (IOException e) {
                ToastUtil.show(activity, R.string.ktv_record_no_lyric);
            }
        }
    }

    public void onEventMainThread(ChorusDepartUpdate update) {
        // The picker's edited list replaces the parts; lines already scored keep their scores, and
        // later lines follow the new roles.
        departs = update.departs;
        departAdapter.setList(departs);
    }

    public void onEventMainThread(ChorusDownloadEvent event) {
        // Matched by identity, so events for any other chorus object are ignored; downloadView is
        // null before the view exists.
        if (downloadView != null && event.chorusOpusInfo == chorusOpusInfo) {
            // A file whose hash equals the opus's vocal hash, case ignored, is named the vocal;
            // any other file is the accompaniment.
            boolean vocal = event.downloadInfo.getFileInfo().getHash().equalsIgnoreCase(chorusOpusInfo.getVocalOpusHash());
            int state = event.downloadInfo.getFileInfo().getState();
            downloadView.setText(getString(state == DownloadState.FINISHED ? R.string.ktv_record_download_done
                    : state == DownloadState.FAILED ? R.string.ktv_record_download_failed : R.string.ktv_record_downloading,
                    getString(vocal ? R.string.ktv_record_vocal : R.string.ktv_record_accompaniment)));
        }
    }

    // ---- the take ----

    private boolean isRecording() {
        return recorder.getRecordState() == RecordServiceProxy.STATE_RECORDING;
    }

    private boolean hasMicrophone() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /** The first start: the slide guide and the score level tip come first, once. */
    private void beginTake() {
        // The slide guide only appears with a lyric and while its flag is still true (true by
        // default); its dismissal calls onSlideGuideDismiss.
        if (lyric != null && PrefUtil.getBoolean("keyKtvRecordSlideGuideNew", true)) {
            helper.showSlideGuide(lyricList);
        } else {
            askScoreLevelThenStart();
        }
    }

    private void askScoreLevelThenStart() {
        // Without a lyric, or once the score level flag is set, recording starts at once.
        if (lyric != null && !PrefUtil.getBoolean("keyKtvScoreLevelTips", false)) {
            helper.showPkScoreDialog();
        } else {
            startRecord();
        }
    }

    private void onTick() {
        long position = recorder.getRecordPosition();
        showState();
        if (lyric != null) {
            // findRow is clamped at 0, so before the first line the first row is highlighted.
            int row = Math.max(0, lyric.findRow(position));
            // The highlight, check and scroll only change when the row changes; the scroll keeps
            // one earlier line visible.
            if (lyricList.getCheckedItemPosition() != row) {
                lyricAdapter.setHighlightStart(row);
                lyricAdapter.setHighlightEnd(row);
                lyricList.setItemChecked(row, true);
                lyricList.setSelection(Math.max(0, row - 1));
                lyricAdapter.notifyDataSetChanged();
            }
            // A line is scored once the take is a tick past its end, e.g. a line ending at 12000
            // ms is scored at the first tick at 12100 ms or later.
            scoreRowsBefore(position - TICK_MS);
            long first = lyric.getRowStartTimes()[0];
            // The countdown opens only with more than 2 s to go, e.g. a first line at 15000 ms is
            // shown for a position below 13000 ms.
            if (!preludeShown && position < first - 2000) {
                preludeShown = true;
                skipController.setSkipEnabled(true);
                skipController.showPrelude(false);
            }
            if (preludeShown && position < first) {
                skipController.onTimeChanged(first - position);
            }
        }
        // The && parts bind first: the take ends at partEnd when one is set, or at the song's
        // length; a cappella has length 0 and never ends by itself.
        if (partEnd >= 0 && position >= partEnd || songLength() > 0 && position >= songLength()) {
            finishTake();
        } else if (isRecording()) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void skipPrelude() {
        if (isRecording() && lyric != null) {
            pauseRecord();
            // The next segment starts 1 s before the first line, or where the take stopped if that
            // is later; e.g. stopped at 4000 ms with a first line at 20000 ms, it starts at 19000
            // ms, and the 0-4000 segment stays in the take.
            resumeFrom = Math.max(resumeFrom, lyric.getRowStartTimes()[0] - 1000);
            startRecord();
        }
    }

    /** Tapped while the take waits: the next segment records from that line on. */
    private void recordFromLine(int row) {
        // Only while paused and with a lyric; a row past the lyric's rows is ignored.
        if (lyric == null || isRecording() || row >= lyric.getRowStartTimes().length) {
            return;
        }
        resumeFrom = lyric.getRowStartTimes()[row];
        // Scoring starts again at the tapped row, so lines after it are scored again once passed.
        nextRowToScore = row;
        lyricAdapter.notifyDataSetChanged();
        ToastUtil.show(activity, getString(R.string.ktv_record_from_line, row + 1));
    }

    /** Scores each line that has ended by the position and is not scored yet. */
    private void scoreRowsBefore(long position) {
        long[] starts = lyric.getRowStartTimes();
        long[] durations = lyric.getRowDurations();
        // A line is done when start plus duration reaches the position; each row is looked at once
        // because the index moves on before any skip.
        while (nextRowToScore < starts.length && starts[nextRowToScore] + durations[nextRowToScore] <= position) {
            int row = nextRowToScore++;
            // Lines that begin before the earliest segment start get no score entry, e.g. with the
            // take starting at 30000 ms, a line at 28000 ms stays unscored.
            if (starts[row] < startOf(segments.size())) {
                continue;
            }
            SongScoreEntity score = new SongScoreEntity();
            // A line the partner sings gets -1 and is not measured.
            score.setScore(isMine(row) ? scoreRow(starts[row], starts[row] + durations[row]) : -1);
            score.setRealScore(score.getScore());
            scores.put(row, score);
            if (score.getScore() >= 60) {
                View line = lyricList.findViewWithTag("tag" + row);
                // The effect goes at 80% of the width, at the line's row offset by the list's top
                // when that row is on screen, and at mid-height when it is not.
                effectView.celebrate(effectView.getWidth() * 0.8f, line == null ? effectView.getHeight() / 2f : line.getTop() + lyricList.getTop());
            }
        }
        lyricAdapter.notifyDataSetChanged();
        scoreView.setText(getString(R.string.ktv_record_total_score, (int) ScoreUtil.averageScore(scores)));
    }

    /** The line's score over what the take holds of it, as the merge keeps it. */
    private int scoreRow(long from, long to) {
        // ScoreUtil turns the voiced frame count and the line length in ms into the score.
        return ScoreUtil.sentenceScore(voicedFrames(segments.size(), from, to), to - from);
    }

    /**
     * The voiced frames that the first count segments hold of the song from..to: the latest of
     * them counts where it reaches, the earlier ones around it.
     */
    private int voicedFrames(int count, long from, long to) {
        // Walks from the latest segment back; the first one overlapping from..to counts its
        // overlap from its own file, and only earlier segments fill the gaps before and after.
        // E.g. A covering 0-10000, B covering 5000-8000 and a line at 4000-9000: B gives 5000-8000
        // and A gives 4000-5000 and 8000-9000.
        for (int i = count - 1; i >= 0; i--) {
            Segment segment = segments.get(i);
            long start = Math.max(from, segment.start);
            // A segment still recording counts up to the recorder's current position.
            long stop = Math.min(to, segment.end < 0 ? recorder.getRecordPosition() : segment.end);
            if (start < stop) {
                return voicedFrames(i, from, start) + voicedFrames(i, stop, to)
                        + ScoreUtil.countVoicedFrames(segment.path, start - segment.start, stop - start);
            }
        }
        // Also reached for an empty range, so the recursion ends at the gap edges.
        return 0;
    }

    /** Where the first count segments begin in the song: the earliest of their starts. */
    private long startOf(int count) {
        // Needs at least one segment; for a count of 0 or 1 it gives the first segment's start.
        long start = segments.get(0).start;
        for (int i = 1; i < count; i++) {
            start = Math.min(start, segments.get(i).start);
        }
        return start;
    }

    private boolean isMine(int row) {
        // Without parts, or for rows past the parts list, every line counts as the user's.
        if (departs == null || row >= departs.size()) {
            return true;
        }
        return ChorusRecordPickupFragment.sungByUser(departs.get(row));
    }

    private void resetTake(long from) {
        // Pausing first closes an open segment before its file is deleted.
        pauseRecord();
        recorder.reset();
        for (Segment segment : segments) {
            FileUtils.deleteFile(segment.path);
        }
        segments.clear();
        scores.clear();
        resumeFrom = from;
        // Scoring resumes at the row holding the new start.
        nextRowToScore = lyric == null ? 0 : Math.max(0, lyric.findRow(from));
        preludeShown = from > 0;
        lyricAdapter.notifyDataSetChanged();
        showState();
    }

    private void finishTake() {
        if (merging) {
            return;
        }
        // The pause closes the last segment so its end is known before merging.
        pauseRecord();
        if (segments.isEmpty()) {
            ToastUtil.show(activity, R.string.ktv_record_nothing);
            return;
        }
        merging = true;
        // The first segment is the base; with only one segment mergeNext saves it straight away.
        mergedPath = segments.get(0).path;
        mergeIndex = 1;
        mergeNext();
    }

    /**
     * Merges the segments in the order they were recorded, each over what the earlier ones made, at
     * its place in the song.
     */
    private void mergeNext() {
        // A cancelled merge stops here.
        if (!merging) {
            return;
        }
        if (mergeIndex >= segments.size()) {
            merging = false;
            saveTake(mergedPath);
            return;
        }
        // Offsets are measured from the earliest start among the segments merged so far; e.g. a
        // base from 10000 ms and a next segment at 15000-18000 ms are merged at 5000-8000.
        long origin = startOf(mergeIndex);
        Segment next = segments.get(mergeIndex);
        String out = new File(takeDir, "merge" + mergeIndex + ".pcm").getPath();
        // The helper runs the merge; the next step only runs when onMergeFinished is called.
        helper.mergeSegments(next.start - origin, next.end - origin, System.currentTimeMillis(), mergedPath, next.path, out);
        // Each output becomes the base for the next segment.
        mergedPath = out;
        mergeIndex++;
    }

    private void saveTake(String path) {
        // The mode only names the file, which sits in takeDir's parent rather than the take's own
        // folder.
        String mode = songInfo == null ? "qingchang" : chorusOpusInfo != null ? "chorus" : "normal";
        long now = System.currentTimeMillis();
        String take = new File(takeDir.getParentFile(), mode + "_" + now + ".m4a").getPath();
        FileUtils.copyFile(path, take);
        String name = songInfo == null ? getString(R.string.ktv_record_qingchang) : songInfo.getSongName();
        // The first matching case wins: a cappella, then chorus, then invite, then part, then
        // normal.
        int recordType = (songInfo == null ? SongRecordType.QINGCHANG : chorusOpusInfo != null ? SongRecordType.CHORUS
                : inviteId > 0 ? SongRecordType.INVITE_SONG : partRecord ? SongRecordType.PART_RECORD : SongRecordType.NORMAL).getValue();
        int[] sentenceScores = new int[lines.size()];
        for (int i = 0; i < sentenceScores.length; i++) {
            // Lines without a score entry are saved as -1.
            sentenceScores[i] = scores.containsKey(i) ? scores.get(i).getScore() : -1;
        }
        String average = String.valueOf((int) ScoreUtil.averageScore(scores));
        // The saved span runs from the earliest segment start to the latest segment end.
        long start = startOf(segments.size());
        long end = 0;
        for (Segment segment : segments) {
            end = Math.max(end, segment.end);
        }

        LocalSongInfo local = new LocalSongInfo();
        local.setUserId(KtvAccount.getUserId());
        local.setRecordFile(take);
        local.setSongName(name);
        local.setRecordType(recordType);
        local.setRecordStart(start);
        local.setRecordEnd(end);
        local.setAverageScore(average);
        local.setSentenceScore(SentenceScoreHelper.formatSentenceScores(sentenceScores));
        local.setCreateTime(now);
        if (songInfo != null) {
            local.setSongId(songInfo.getSongId());
            local.setSingerName(songInfo.getSingerName());
            local.setSongHash(songInfo.getHashKey());
        }
        local.setInviteId(inviteId);
        // The row id from the insert ties the upload task to this saved song.
        long id = new LocalSongDao(activity).insertLocalSong(local);

        UploadEntity entity = new UploadEntity(id, name, take, songInfo);
        // The voice file path is the take's path with _voice added before the extension.
        entity.setVoiceFilePath(take.replace(".m4a", "_voice.m4a"));
        entity.setFileType(songInfo == null ? SoloFileType.getType() : chorusOpusInfo != null ? DuetFileType.getType() : 0);
        entity.setSongType(recordType);
        // Accompaniment volume is 0 for a cappella and 100 with a song.
        entity.setOriginalVolume(songInfo == null ? 0 : 100);
        entity.setRecordParam(new RecordParam(start, end, songInfo == null ? null : accompanimentPath()));
        entity.setScore(average);
        entity.setSentenceScore(local.getSentenceScore());
        entity.setChannelId(channelId);
        entity.setInviteId(inviteId);
        entity.setOpusParentId(chorusOpusInfo == null ? 0 : chorusOpusInfo.getOpusId());
        entity.setAccompanied(songInfo != null);
        entity.setPartRecordType(partRecord ? 1 : 0);
        // Points the share settings at this take's folder.
        ShareConfig.tempFilePath = takeDir.getPath();
        UploadManager.getInstance(activity).addTask(entity);
        // Clearing the take means onDestroy finds nothing to stop and a later back press has no
        // take to ask about.
        recorder.reset();
        segments.clear();
        ToastUtil.show(activity, R.string.ktv_record_saved);
        finish();
    }

    private void onBack() {
        // Back during a merge cancels it, back with no take leaves, and back with a take pauses
        // and asks; confirming deletes the segments and leaves, cancelling stays paused.
        if (merging) {
            onMergeBackPressed();
        } else if (segments.isEmpty()) {
            finish();
        } else {
            pauseRecord();
            CommonDialog.show(activity, getString(R.string.ktv_record_quit), getString(R.string.ktv_record_quit_yes),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            resetTake(0);
                            finish();
                        }
                    }, getString(R.string.ktv_base_cancel), null);
        }
    }

    // ---- the song ----

    private long songLength() {
        // getPlayTime times 1000, e.g. 245 gives 245000 ms; 0 without a song.
        return songInfo == null ? 0 : songInfo.getPlayTime() * 1000L;
    }

    private PlayerBase partner() {
        if (chorusOpusInfo == null) {
            return null;
        }
        // The chorus player when set, otherwise the opus's own player.
        return chorusOpusInfo.getChorusPlayer() != null ? chorusOpusInfo.getChorusPlayer() : chorusOpusInfo.getPlayer();
    }

    private void showLyric(LyricData data) {
        // A copy of the old lines, so the reload can tell whether the text changed.
        List<String> shown = new ArrayList<String>(lines);
        lyric = data;
        lines.clear();
        if (lyric == null) {
            ToastUtil.show(activity, R.string.ktv_record_no_lyric);
        } else {
            for (String[] words : lyric.getWords()) {
                lines.add(TextUtils.join("", words));
            }
            // Parts are built only once, from the first lyric of a chorus, and not again after the
            // picker's list arrives.
            if (chorusOpusInfo != null && departs == null) {
                departs = buildParts();
                departAdapter.setList(departs);
            }
            // The same text keeps its scores and place.
            if (!lines.equals(shown)) {
                // another lyric: it starts with no scores, from the line the take goes on at
                scores.clear();
                nextRowToScore = Math.max(0, lyric.findRow(resumeFrom));
            }
        }
        lyricAdapter.setList(lines);
    }

    /**
     * One part a line: the lines the chorus's first singer sang (a sentence score of 0 or more)
     * are theirs, the others are the user's.
     */
    private ArrayList<ChorusRecordDepartEntity> buildParts() {
        // E.g. sentence scores 80, -1, 75 give partner, user, partner; lines past the score list
        // go to the user.
        int[] sung = SentenceScoreHelper.parseSentenceScores(chorusOpusInfo.getSentenceScore());
        ChorusRecordDepartEntity.SingRole partnerRole = ChorusRecordPickupFragment.partnerRole(partner());
        ArrayList<ChorusRecordDepartEntity> parts = new ArrayList<ChorusRecordDepartEntity>();
        for (int i = 0; i < lines.size(); i++) {
            ChorusRecordDepartEntity part = new ChorusRecordDepartEntity();
            // The part carries the line's text in its nickname field.
            part.setNickname(lines.get(i));
            part.setPartCount(lines.size());
            part.setFinished(true);
            part.setSingRole(i < sung.length && sung[i] >= 0 ? partnerRole : ChorusRecordDepartEntity.SingRole.I_SING);
            parts.add(part);
        }
        return parts;
    }

    private void openPartPicker() {
        // Not while recording; the list is posted sticky and the picker removes it when it opens,
        // then returns edits as ChorusDepartUpdate.
        if (departs == null || isRecording()) {
            return;
        }
        EventBus.getDefault().postSticky(new ChorusDepartList(departs));
        Bundle args = new Bundle();
        args.putParcelable(ChorusRecordPickupFragment.KEY_PARTNER, partner());
        startFragment(ChorusRecordPickupFragment.class, args);
    }

    /** Whole song, then the song in parts of a few lines. */
    private List<RecordSegment> buildSegments() {
        List<RecordSegment> list = new ArrayList<RecordSegment>();
        // The whole song comes first; then each group of lines runs from its first line's start to
        // its last line's end, numbered 1, 2, 3 by list position.
        list.add(new RecordSegment(getString(R.string.ktv_record_whole_song), 0, (int) songLength()));
        if (lyric != null) {
            long[] starts = lyric.getRowStartTimes();
            long[] durations = lyric.getRowDurations();
            for (int i = 0; i < starts.length; i += ROWS_PER_SEGMENT) {
                int last = Math.min(i + ROWS_PER_SEGMENT, starts.length) - 1;
                list.add(new RecordSegment(getString(R.string.ktv_record_segment_name, list.size()), (int) starts[i],
                        (int) (starts[last] + durations[last])));
            }
        }
        return list;
    }

    private void showMore() {
        // A cappella gets no options, only a toast.
        if (songInfo == null) {
            ToastUtil.show(activity, R.string.ktv_record_qingchang_no_more);
            return;
        }
        CommonDialog.showOptionDialog(activity, null, getResources().getStringArray(R.array.ktv_record_more),
                new OptionDialogListener() {
                    @Override
                    public void onOptionClick(OptionItem item) {
                        // Options by position: search a lyric, report a lyric error, the segment
                        // list, and the record mode dialog opened on the current mode.
                        switch (item.getPosition()) {
                            case 0:
                                helper.openSearchLyric(songInfo, accompanimentPath(), "record");
                                break;
                            case 1:
                                helper.openLyricErrorReport(songInfo, String.valueOf(songInfo.getSongId()));
                                break;
                            case 2:
                                pauseRecord();
                                helper.showSongList(RecordFragment.this, buildSegments());
                                break;
                            default:
                                pauseRecord();
                                helper.showBottomDialog(RecordFragment.this, partRecord ? 1 : 0);
                                break;
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }

    private String accompanimentPath() {
        // The downloaded file of the song's best hash.
        return KtvDownloader.getInstance(activity).getDownloadFile(songInfo.getBestHash()).file.getPath();
    }

    private void bindInvite(View view) {
        inviteView = new InviteMessageView(activity, view);
        Bundle args = getArguments();
        // The banner shows only when an inviter's name was passed and nothing is recorded yet.
        if (args != null && args.getString(KEY_INVITE_NAME) != null && segments.isEmpty()) {
            InviteMsgSongInfo invite = new InviteMsgSongInfo();
            invite.setNickName(args.getString(KEY_INVITE_NAME));
            invite.setSex(args.getInt(KEY_INVITE_SEX));
            inviteView.setInviteSong(invite);
            inviteView.bindInviteText(new InviteRecordState(args.getString(KEY_INVITE_CONTENT)));
            inviteView.getLayout().setVisibility(View.VISIBLE);
        }
    }

    private void showState() {
        // Called before the view exists too, so it returns without views.
        if (timeView == null) {
            return;
        }
        // A song shows position over length; a cappella only the position; the start label reads
        // pause, start or resume by state.
        long position = recorder.getRecordPosition();
        timeView.setText(songInfo == null ? TimeUtil.formatTime((int) position)
                : TimeUtil.formatTime((int) position) + " / " + TimeUtil.formatTime((int) songLength()));
        startButton.setText(isRecording() ? R.string.ktv_record_pause
                : segments.isEmpty() ? R.string.ktv_record_start : R.string.ktv_record_resume);
    }

    /** The ad shown over the record room when the user opens it. */
    private static class MicrophoneGuideRequest extends BaseProtocol {
        MicrophoneGuideRequest(Context context) {
            super(context);
        }

        void send(ProtocolResponseHandler<AdsMicrophoneGuideInfo> handler) {
            // The request URL comes from the microphone guide's config key.
            ConfigKey key = ConfigKeyConstants.MICROPHONE_GUIDE;
            request(key, ConfigKeyHelper.getRequestUrl(key), handler);
        }
    }

    /** Draws the score effects: stars falling from a well-sung line and the swelling badge. */
    static class EffectView extends View {
        /**
         * Two effects share one renderer: falling stars and a single badge.
         */
        private final ParticleEffect particles = new ParticleEffect();
        private final SingleEffect badge = new SingleEffect();
        private final FrameRenderer renderer;

        EffectView(Context context) {
            super(context);
            renderer = new FrameRenderer(getResources(), R.drawable.ktv_record_effect_score,
                    R.drawable.ktv_record_effect_star1, R.drawable.ktv_record_effect_star2, R.drawable.ktv_record_effect_star3);
        }

        void celebrate(float x, float y) {
            // Particles start from a quarter of the width at the bottom edge; three are emitted
            // towards the line's point, and the badge appears there.
            particles.setOrigin(getWidth() / 4f, getHeight());
            for (int i = 0; i < 3; i++) {
                particles.emit(x, y);
            }
            renderer.setSinglePosition(x, y);
            badge.emit(x, y);
            invalidate();
        }

        boolean isActive() {
            return particles.isActive() || badge.isActive();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Both effects draw on the animation clock, and redraws keep being requested only
            // while either is active.
            long now = AnimationUtils.currentAnimationTimeMillis();
            particles.draw(canvas, now, renderer);
            badge.draw(canvas, now, renderer);
            if (isActive()) {
                postInvalidateOnAnimation();
            }
        }
    }
}

/*
 * Runs two network players side by side for one opus pair: each plays one hash while the other
 * follows it silently, and `isLeftPlayer` picks which is audible. A downloaded lyric is parsed and
 * cut into multi-row segments (`rowTimes`). When `playState` is -1, playback stops at each segment
 * end and `switchToNextRow` hands the next segment to the other side, so the two recordings
 * alternate. When `playState` is 1 the left side plays on its own, and for any other value the
 * right side does. Player callbacks reach the delegate through weakly held listeners, and the
 * play, pause, seek and lyric views are looked up through the subclass's `ViewHolder`. Nothing can
 * start until `buildRowTimeMap` has produced at least one segment.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.filemanager.service.helper.FileServiceHelper;
import com.zaltatro.common.media.PlayModeManager;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricParseResult;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.background.BackgroundManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.match.widget.PlayingAminView;
import com.zaltatro.ktv.android.playopus.NetPlayer;
import com.zaltatro.ktv.android.playopus.model.EmptyDataHolderH;
import com.zaltatro.ktv.android.record.helper.LyricTimeUtil;
import com.zaltatro.ktv.android.song.LyricDownloader;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一个dp中具体播放的代理 两个播放器
 */

public abstract class BaseTwoNetPlayerDelegate extends KtvBaseDelegate {

    private static final String TAG = "BaseTwoNetPlayerDelegate";

    // 开始播放位置 毫秒
    protected int startMs;

    /**
     * Left player, created with id 1. It plays `opusHash1`, the followed opus, and on a first play
     * it is the audible one.
     */
    protected NetPlayer leftPlayer;
    /**
     * Right player, created with id 2, for `opusHash2`. Both players are set to null in
     * `onDestroy`, so every later use must check for null.
     */
    protected NetPlayer rightPlayer;

    /**
     * Set by `pauseBoth`. While it is true, `startBothPlayers` does nothing. `startPlaying`,
     * `changePlayState` and `delayedPlay` clear it.
     */
    protected boolean isPaused = false;

    /**
     * Maps an opus hash to whether its player has reported prepared. When the two hashes are equal
     * they share one entry, so `isPlayer1Prepared` and `isPlayer2Prepared` read the same value.
     */
    protected Map<String, Boolean> preparedMap = new HashMap<String, Boolean>();

    /**
     * 歌词管理器
     */
    protected LyricManager lyricManager;

    // 作品hash1
    protected String opusHash1;
    // 作品hash2
    protected String opusHash2;

    // 播放状态
    protected int playState = -1;

    // 播放结束
    protected boolean isCompleted = false;
    // 当前正在播放的播放器的hash
    protected String playingHash;

    /**
     * Last parsed lyric. `startPlay` passes it to `LyricTimeUtil` to turn a remembered row into a
     * start time.
     */
    protected LyricData lyric;
    /**
     * Number of play segments in `rowTimes` after `buildRowTimeMap` has run.
     */
    protected int rowCount;
    /**
     * Key in `rowTimes` of the segment being played. `switchToNextRow` advances it, and the seek
     * and stop paths recompute it with `findRowIndex`.
     */
    protected int playingRowIndex = 0;

    /**
     * Lyric row index to resume from. When it is positive, `startPlay` maps it through
     * `rowIndexMap` to a segment and starts at that row's start time. A value of 0 turns this off,
     * and both `switchToNextRow` and a finished seek reset it to 0.
     */
    protected int memoryLastPlayIndex = 0;

    // 最后一个block的结束时间
    protected long lastRowEndTime;

    /**
     * Last reported or dragged position in milliseconds. It is the resume point for
     * `startPlayback` and `startPlaying` and the input to `findRowIndex`.
     */
    protected int lastProgress = 0;

    // 隐藏播放时标识
    protected boolean isLyricSyncing = false;

    // 记录播放的最小时长 毫秒
    protected int minDuration;
    /**
     * True between seek-bar touch start and stop. While it is set, `onPlayProgress` ignores player
     * progress so the thumb is not pulled back.
     */
    protected boolean isSeekingByUser = false;

    /**
     * 歌词加载完成回调
     */
    protected LyricLoadCallback lyricCallback;

    /**
     * Guards `loadLyricOnline` against overlapping downloads. The download callback clears it on
     * success and on failure.
     */
    private boolean isLyricLoading = false;

    /**
     * Optional listener told through `notifyHelperCallback` when the visible play state or an
     * error changes.
     */
    private MatchHelperCallback helperCallback;

    /**
     * Maps a lyric row index to the key of the play segment that contains it. `startPlay` uses it
     * to resume at `memoryLastPlayIndex`.
     */
    private Map<Integer, Integer> rowIndexMap;

    /**
     * Maps a play segment index, starting at 0, to {start ms, end ms, start ms of the segment's
     * first lyric row}. It is filled by `buildRowTimeMap`. When it is empty, `isPlayerNotReady`
     * blocks all playback.
     */
    protected Map<Integer, long[]> rowTimes;

    /**
     * Passed to both players' `setKeepPlaying` just before they are destroyed.
     */
    private boolean keepPlaying = false;

    // 两个播放器是否同时准备好
    protected boolean bothReady = false;

    // 歌曲信息
    protected PlaySongInfo songInfo;

    /**
     * Can be null. `notifyHelperCallback` skips the call in that case.
     */
    public void setHelperCallback(MatchHelperCallback helperCallback) {
        this.helperCallback = helperCallback;
    }

    /**
     * Shorter of the two players' durations, or 0 when either player is gone. `onPlayComplete`
     * uses it as the seek-bar max after a finished run.
     */
    protected long getMinPlayerDuration() {
        if (isPlayerMissing()) {
            return 0;
        }
        long dur1 = leftPlayer.getDuration();
        long dur2 = rightPlayer.getDuration();
        return Math.min(dur1, dur2);
    }

    protected boolean isPlayerMissing() {
        return leftPlayer == null || rightPlayer == null;
    }

    /**
     * Audible player, chosen by the static `isLeftPlayer` flag. It returns null after `onDestroy`
     * has cleared both players.
     */
    protected NetPlayer getCurrentPlayer() {
        return isLeftPlayer ? leftPlayer : rightPlayer;
    }

    /**
     * Player that follows silently: the opposite of `getCurrentPlayer`.
     */
    protected NetPlayer getOtherPlayer() {
        return isLeftPlayer ? rightPlayer : leftPlayer;
    }

    /**
     * Static, so every instance of this class and the static `isLeftPlaying` share it. `startPlay`
     * writes it, and `onDestroy` sets it back to true so the next instance starts on the left
     * side.
     */
    public static boolean isLeftPlayer = true;

    /**
     * Listens for `NEW_OUTGOING_CALL`. It is created in `registerCallReceivers` and released in
     * `unregisterReceivers`.
     */
    private OutgoingCallReceiver outgoingCallReceiver = null;
    private VolumeReceiver volumeReceiver;
    /**
     * Non-null only while the fragment is resumed, apart from the first registration made from the
     * constructor. The null checks keep registration and release to once each.
     */
    private BroadcastReceiver headsetReceiver;
    private TelephonyManager telephonyManager;

    /**
     * On the idle and ringing call states it clicks the pause image if that view exists. Off-hook
     * is ignored. `onDestroy` stops listening and then drops the field.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_RINGING:
                    // Clicking the view runs whatever click handler the layout wires to pause.
                    // Nothing here calls the players directly.
                    ImageViewCompat ivPlay = getViewById(R.id.ktv_pause_img);
                    if (ivPlay != null) {
                        ivPlay.performClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected PlayerListener playerListener;

    /**
     * Builds both players unmuted, hooks up the call, volume and headset receivers and the
     * phone-state listener, and registers with `FileServiceHelper` under the player service owner.
     * The seek-bar and player listeners are created last and hold this delegate only weakly.
     * `context` comes from the base delegate and must be usable at this point.
     */
    public BaseTwoNetPlayerDelegate(KtvBaseFragment mFragment) {
        super(mFragment);
        leftPlayer = new NetPlayer(mFragment, 1);
        rightPlayer = new NetPlayer(mFragment, 2);
        lyricManager = LyricManager.getInstance();
        setPlayersSilent(false);
        registerCallReceivers();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        FileServiceHelper.register(KtvPlayerManager.SERVICE_OWNER);
        songInfo = new PlaySongInfo();
        seekBarListener = new SeekBarListener(this);
        playerListener = new PlayerListener(this);
    }

    // 远程播放数据
    protected static class PlaySongInfo {
        //所跟唱作品的hash
        String opusHash1;
        // 所评作品的hash
        String opusHash2;
        // 歌曲id
        int songId;
        // 歌曲名字
        String songName;
        // 作品hash
        String hashKey;
        // 头像
        String coverUrl;
        //歌曲
        int songType;
        // 左边声音
        float leftVolume;
        // 右边声音
        float rightVolume;
    }

    /**
     * Reacts to any broadcast it receives by clicking the pause image, without looking at the
     * intent.
     */
    class OutgoingCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ImageViewCompat ivPlay = getViewById(R.id.ktv_pause_img);
            if (ivPlay != null) {
                ivPlay.performClick();
            }
        }
    }

    /**
     * Handles the app's headset-control action. A toggle command clicks whichever of pause or play
     * is visible, trying pause first. A plain pause command clicks pause only when it is visible,
     * so it never starts playback.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
                String command = intent.getStringExtra("command");
                if ("togglepause".equals(command)
                        || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                    ImageViewCompat ivPlay = getViewById(R.id.ktv_play_img);
                    ImageViewCompat ivPause = getViewById(R.id.ktv_pause_img);
                    if (ivPause != null && ivPause.getVisibility() == View.VISIBLE) {
                        ivPause.performClick();
                    }else{
                        if (ivPlay != null && ivPlay.getVisibility() == View.VISIBLE) {
                            ivPlay.performClick();
                        }
                    }
                } else if ("pause".equals(command)) {
                    ImageViewCompat ivPause = getViewById(R.id.ktv_pause_img);
                    if (ivPause != null && ivPause.getVisibility() == View.VISIBLE) {
                        ivPause.performClick();
                    }
                }
            }
        }
    }

    /**
     * -1 is the alternating segment mode that `onLyricLoaded` and `resetState` set. 1 keeps the
     * left side playing, and any other value keeps the right side playing.
     */
    public int getPlayState() {
        return playState;
    }

    /**
     * 改变播放状态
     *
     * @param playState
     */
    public void changePlayState(int playState) {
        if (!isPlayer1Prepared() || !isPlayer2Prepared()) {
            EventBus.getDefault().post(new EmptyDataHolderH());
        }
        this.playState = playState;
        if (playState == 1) {
            if (isLeftPlayer) {
                getCurrentPlayer().setPlayEndTime(-1);
                startPlaying();
            } else {
                isPaused = false;
                trimLastProgress(minDuration, 1000);
                setLyricColor(context.getResources().getColor(R.color.ktv_judges_lyric_play_red_color));
                startPlayback(true, false);
                updatePlayViewFromSong();
                refreshPlayViewFromSong();
            }
        } else {
            if (!isLeftPlayer) {
                getCurrentPlayer().setPlayEndTime(-1);
                startPlaying();
            } else {
                isPaused = false;
                trimLastProgress(minDuration, 1000);
                setLyricColor(context.getResources().getColor(R.color.ktv_judges_lyric_play_green_color));
                startPlayback(false, false);
                updatePlayViewFromSong();
                refreshPlayViewFromSong();
            }
        }
    }

    /**
     * Loads the song cover as the player background, then refreshes the play and pause buttons 50
     * ms later so the players' status has had time to change.
     */
    private void updatePlayViewFromSong() {
        PlaySongInfo song = getPlaySong();
        if (song != null) {
            String url = song.coverUrl;
            loadPlayerBackground(url);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPlayButtons();
                }
            }, 50);
        }
    }

    /**
     * 获取歌曲基本信息
     *
     * @return
     */
    protected abstract BaseTwoNetPlayerDelegate.PlaySongInfo getPlaySong();

    /**
     * When `left` is true it plays `opusHash1` with `opusHash2` silent. Otherwise the roles are
     * swapped. `immediate` passes -1, which lets `startPlay` choose the segment start. Without it,
     * `lastProgress` is passed, which `startPlay` treats as a forced restart at that position.
     */
    protected void startPlayback(boolean left, boolean immediate) {
        int time = -1;
        PlaySongInfo song = getPlaySong();
        if (song != null) {
            String hash1 = song.opusHash1;
            String hash2 = song.opusHash2;
            if (left) {
                time = immediate ? time : lastProgress;
                startPlay(true, hash1, time, false, hash2);
                refreshPlayViewLater();
                setLyricColor(context.getResources().getColor(R.color.ktv_judges_lyric_play_red_color));
            } else {
                time = immediate ? time : lastProgress;
                startPlay(false, hash2, time, false, hash1);
                refreshPlayViewLater();
                setLyricColor(context.getResources().getColor(R.color.ktv_judges_lyric_play_green_color));
            }
        }
    }

    private void refreshPlayViewLater() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayButtons();
            }
        }, 100);
    }

    /**
     * Shows the pause button while either player reports status 5 (playing, as the inline note
     * says) and the play button otherwise. Only the playing branch notifies the helper callback
     * and hides the buffering spinner.
     */
    protected void refreshPlayButtons() {
        ImageViewCompat playView = (ImageViewCompat) getViewById(R.id.ktv_play_img);
        ImageViewCompat pauseView = (ImageViewCompat) getViewById(R.id.ktv_pause_img);
        if (playView != null && pauseView != null && getCurrentPlayer() != null) {
            int playStatus = getCurrentPlayer().getPlayStatus();
            int playStatusOther = getOtherPlayer().getPlayStatus();
            // 5 为正在播放
            if (playStatus == 5 || playStatusOther == 5) {
                playView.setVisibility(View.INVISIBLE);
                pauseView.setVisibility(View.VISIBLE);
                onPlayPausedChanged(true);
                notifyHelperCallback();
                setBufferLoading(false);
            } else {
                Logger.debug(TAG, "showPlayBtn playStatus != PlayController.KPLAYER_STATUS_PLAYING " + "isLeftPlayer:" + isLeftPlayer + " playStatus" + ":" + playStatus);
                playView.setVisibility(View.VISIBLE);
                pauseView.setVisibility(View.INVISIBLE);
                onPlayPausedChanged(false);
            }
        }
    }

    protected void notifyHelperCallback() {
        if (helperCallback != null) {
            helperCallback.onPlayStatusChanged();
        }
    }

    /**
     * Toggles between VISIBLE and INVISIBLE, so the layout keeps the spinner's space.
     */
    protected void setBufferLoading(boolean show) {
        ProgressBar buffLoading = (ProgressBar) getViewById(R.id.ktv_play_buff_loading);
        if (buffLoading != null) {
            if (show)
                buffLoading.setVisibility(View.VISIBLE);
            else
                buffLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty hook. Subclasses override it to react to the button change: true means playing.
     */
    public void onPlayPausedChanged(boolean isPlaying) {

    }

    /**
     * Moves `lastProgress` back 2000 ms when it lies in the last `trimInterval` ms. For example,
     * total 180000 and interval 1000 give diff 179000, so a progress of 179500 becomes 177500.
     * With interval 0, only a progress at or beyond the total is moved back. A diff of 0 or less
     * leaves the progress unchanged.
     */
    protected void trimLastProgress(int totalTime, int trimInterval) {
        int diff = totalTime - trimInterval;
        //记录的时间大于减去滤除的长度，回退2秒
        if (diff > 0 && lastProgress >= diff)
            lastProgress -= 2000;
    }

    /**
     * 解析歌词
     */
    public LyricData parseLyric(String lyricPath) {
        lyric = null;
        try {
            LyricParseResult r = lyricManager.loadLyric(lyricPath);
            if (r != null) {
                lyric = r.lyricData;
            }
        } catch (OutOfMemoryError error) {

        }
        return lyric;
    }

    /**
     * Builds `rowTimes` in two passes and resets `bothReady`. The first pass gives each row a span
     * that runs up to the midpoint of the gap before the next row, or to the next row's start when
     * the rows overlap. Spans go into a `TreeMap` keyed from 1. The second pass joins rows into
     * play segments. A segment can close only on an even key or the last key. It closes when it is
     * at least 5000 ms long, or, when shorter, when the key is a multiple of 4 rows past the
     * previous close. The last key always closes a segment.
     */
    protected void buildRowTimeMap(LyricData lyricData) {
        if (lyricData != null) {
            bothReady = false;
            if (rowTimes == null) {
                rowTimes = new HashMap<>();
            } else {
                rowTimes.clear();
            }
            if (rowIndexMap == null) {
                rowIndexMap = new HashMap<>();
            } else {
                rowIndexMap.clear();
            }
            String[][] roleText = lyricData.getWords();
            long[] rowStarts = lyricData.getRowStartTimes();
            long[] rowDurations = lyricData.getRowDurations();
            // Rows beyond the shortest of the three arrays are skipped, so the arrays need not
            // have the same length.
            if (roleText != null && rowStarts != null && rowDurations != null) {
                int numRowText = roleText.length;
                int numStartTime = rowStarts.length;
                int numDuration = rowDurations.length;
                final Map<Integer, long[]> sRowTimes = new TreeMap<>();
                long roleTextStart = 0;
                long roleTextEnd;
                int i1;
                // 先计算原始每一行的时间
                for (int i = 0; i < numRowText; i++) {
                    if (i < numStartTime && i < numDuration) {
                        // 如果开始时间小于等于0，就赋值当前行开始时间
                        if (roleTextStart <= 0) {
                            roleTextStart = rowStarts[i];
                        }
                        roleTextEnd = rowStarts[i] + rowDurations[i];
                        i1 = i + 1;
                        // 不是最后一行：和下一行有间隔时结束时间取间隔中点，否则取下一行开始时间
                        if (i1 < numStartTime) {
                            long c = rowStarts[i1] - roleTextEnd;
                            if (c >= 0)
                                roleTextEnd = (rowStarts[i1] - roleTextEnd) / 2 + roleTextEnd;
                            else
                                roleTextEnd = rowStarts[i1];
                        }
                        // Stored as {span start, span end, the row's own start time, the row's
                        // index}. The key is index + 1.
                        sRowTimes.put(i1, new long[]{roleTextStart, roleTextEnd, rowStarts[i], i});
                        roleTextStart = roleTextEnd;
                    }
                }
                int size = sRowTimes.size();
                // The last key equals the map's size, so its end becomes `lastRowEndTime`.
                // `startPlay` and `findRowIndex` recognise the final segment by that end time.
                if (sRowTimes.containsKey(size)) {
                    long[] temp = sRowTimes.get(size);
                    lastRowEndTime = temp[1];
                }
                long startPlayLyricTime = 0;
                long startPlayTime = 0;
                int playngonceIndex = 0;
                long preEndTime = 0;
                int playRowSize = sRowTimes.size();
                for (Map.Entry<Integer, long[]> entry : sRowTimes.entrySet()) {
                    int i = entry.getKey();
                    long[] times = entry.getValue();
                    int index = toIntClamped(times[3]);
                    // Every row records the segment number it will fall into. The example above
                    // gives rows 0 and 1 → segment 0 and row 2 → segment 1.
                    rowIndexMap.put(index, playngonceIndex);
                    // 播放时间
                    if (startPlayTime == 0) {
                        startPlayTime = times[0];
                        startPlayLyricTime = times[2];
                    }
                    // 偶数行或最后一行才可能结束一段；不足5秒的段只在与上一段结束相隔4的倍数行时结束
                    if (i % 2 == 0 || i == playRowSize) {
                        boolean condition = false;
                        if (i == playRowSize) {
                            condition = true;
                        } else {
                            if (times[1] - startPlayTime < 5000) {
                                // `preEndTime` holds the key of the previous close, not a time. A
                                // short run starting after key 2 can close only at key 6, 10 and
                                // so on.
                                if ((i - (int) preEndTime) % 4 == 0) {
                                    condition = true;
                                } else {
                                    condition = false;
                                }
                            } else {
                                condition = true;
                            }
                        }
                        if (condition) {
                            rowTimes.put(playngonceIndex, new long[]{startPlayTime, times[1], startPlayLyricTime});
                            playngonceIndex++;
                            startPlayTime = 0;
                            startPlayLyricTime = 0;
                            preEndTime = i;
                        }
                    }
                }
                rowCount = rowTimes.size();
                sRowTimes.clear();
            }

        }
    }

    /**
     * True until lyrics have been segmented or after the left player is gone. Every start path
     * checks it first.
     */
    protected boolean isPlayerNotReady() {
        boolean prepare = rowTimes == null || rowTimes.size() == 0 || leftPlayer == null;
        return prepare;
    }

    /**
     * Only the audible player gets the listener, so progress, prepare, stop and error callbacks
     * come from one side at a time.
     */
    protected void bindPlayerListeners() {
        if (leftPlayer != null && rightPlayer != null) {
            if (isLeftPlayer) {
                // 播放左边，左边设置监听
                leftPlayer.setPlayListener(playerListener);
                // 右边没有监听
                rightPlayer.setPlayListener(null);
            } else {
                // 播放右边，右边设置监听
                leftPlayer.setPlayListener(null);
                // 左边不需要监听
                rightPlayer.setPlayListener(playerListener);
            }
        }
    }

    protected void setPlayersSilent(boolean mute) {
        if (leftPlayer != null && rightPlayer != null) {
            leftPlayer.setMute(mute);
            rightPlayer.setMute(mute);
        }
    }

    /**
     * On resume: unmutes, sets the file-service mode to 2, rebinds listeners, registers the
     * headset receiver, and 100 ms later enters play mode 3. `onFragmentPause` undoes each of
     * these.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        setPlayersSilent(false);
        setFileServiceMode(2);
        bindPlayerListeners();
        registerHeadsetReceiver();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayModeManager.getInstance().enter(3);
            }
        }, 100);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        setPlayersSilent(true);
        setFileServiceMode(1);
        unregisterHeadsetReceiver();
        PlayModeManager.getInstance().exit(3);
    }

    private void setFileServiceMode(int mode) {
        FileServiceHelper.setMode(mode, KtvPlayerManager.SERVICE_OWNER);
    }

    /**
     * Builds a filter for the headset-control action and passes it with the receiver to the `b`
     * method of `a`. The null check keeps this to one call until `unregisterHeadsetReceiver`
     * clears the field.
     */
    private void registerHeadsetReceiver() {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
            com.zaltatro.common.b.a.b(headsetReceiver, iFilter);
        }
    }

    /**
     * Called once from the constructor. It also sets up the headset receiver, so it is live before
     * the first resume. The outgoing-call filter is given priority 1.
     */
    private void registerCallReceivers() {
        registerHeadsetReceiver();
        outgoingCallReceiver = new OutgoingCallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        intentFilter.setPriority(1);
        com.zaltatro.common.b.a.a(outgoingCallReceiver, intentFilter);

        volumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        com.zaltatro.common.b.a.a(volumeReceiver, filter);
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            com.zaltatro.common.b.a.b(headsetReceiver);
            headsetReceiver = null;
        }
    }

    /**
     * Releases all three receivers and clears each field, so a second call does nothing.
     */
    private void unregisterReceivers() {
        unregisterHeadsetReceiver();
        if (outgoingCallReceiver != null) {
            com.zaltatro.common.b.a.a(outgoingCallReceiver);
            outgoingCallReceiver = null;
        }
        if (volumeReceiver != null) {
            com.zaltatro.common.b.a.a(volumeReceiver);
            volumeReceiver = null;
        }
    }

    protected void setKeepPlaying(boolean keepPlay) {
        this.keepPlaying = keepPlay;
    }

    /**
     * Players are destroyed before their fields are set to null. The helpers called afterwards
     * (`resetPlayers`, `clearListeners`) check for null, so they only clear `preparedMap`, the
     * hashes and the row maps. The static `isLeftPlayer` is reset to true here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rowTimes != null) {
            rowTimes.clear();
        }
        if (leftPlayer != null) {
            leftPlayer.setKeepPlaying(keepPlaying);
            leftPlayer.onDestroy();
        }
        if (rightPlayer != null) {
            rightPlayer.setKeepPlaying(keepPlaying);
            rightPlayer.onDestroy();
        }
        setPlayersSilent(true);
        setFileServiceMode(1);

        leftPlayer = null;
        rightPlayer = null;
        isLeftPlayer = true;
        if (lyricManager != null){
            lyricManager.release();
            lyricManager.clearViews();
        }
        unregisterReceivers();
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
        lyric = null;
        resetPlayers();
        clearListeners();
        if (rowIndexMap != null) {
            rowIndexMap.clear();
        }
    }

    /**
     * 找到播放指针当前的句子
     */
    protected int findRowIndex(int playPtmMs) {
        int out = 0;
        if (rowTimes != null) {
            for (Map.Entry<Integer, long[]> entry : rowTimes.entrySet()) {
                int index = entry.getKey();
                long[] times = entry.getValue();
                if (playPtmMs >= times[0] && playPtmMs < times[1]) {
                    out = index;
                    break;
                } else if (times[1] == lastRowEndTime) {
                    if (playPtmMs >= lastRowEndTime) {
                        out = index;
                        break;
                    }
                }

            }
        }
        return out;
    }

    /**
     * Values outside the `int` range become 0 rather than the nearest bound, for example
     * 3000000000 → 0.
     */
    protected int toIntClamped(long value) {
        int client;
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            client = 0;
        } else {
            client = (int) value;
        }
        return client;
    }

    /**
     * The hash argument is not used. It refreshes the play buttons 50 ms later.
     */
    protected void scheduleViewRefresh(final String opusHash) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayButtons();
            }
        }, 50);
    }

    /**
     * Handles prepare callbacks. Each call comes from whichever player currently holds the
     * listener, so the second player is loaded only after the first is ready. A hash equal to
     * `opusHash1` counts as the left player. If it is first, the listener moves to the right
     * player, buffering shows, and `opusHash2` loads at `startMs`. The mirror case loads
     * `opusHash1` into the left player. When the second player reports, both start together and
     * the buttons refresh.
     */
    protected void handlePlayerPrepared(String pNetPlayingHash) {
        if (opusHash1 == null || opusHash2 == null || pNetPlayingHash == null) {
            return;
        }
        boolean current = pNetPlayingHash.equals(opusHash1);
        Logger.info(TAG, "playerPreparedHandle isPlayer1:" + current);
        boolean isPlayer1Prepared = isPlayer1Prepared();
        boolean isPlayer2Prepared = isPlayer2Prepared();
        if (!isPlayerNotReady()) {
            if (current && !isPlayer1Prepared && !isPlayer2Prepared) {
                Logger.info(TAG, "第一个播放器好了，第二个播放器没有准备好 opusHash1:" + opusHash1 + " opusHash2:" + opusHash2);
                bothReady = false;
                preparedMap.put(opusHash1, true);
                rightPlayer.setPlayListener(playerListener);
                leftPlayer.setPlayListener(null);
                setBufferLoading(true);
                rightPlayer.setDataSource(opusHash2, startMs, false, false);
            } else if (current && !isPlayer1Prepared) {
                preparedMap.put(opusHash1, true);
                bindPlayerListeners();
                Logger.info(TAG, "播放1也准备好了  isPlayer1Prepared:" + isPlayer1Prepared + " isPlayer2Prepared:" + isPlayer2Prepared + " 两个播放器同时播放");
                bothReady = true;
                startBothPlayers();
                refreshPlayViewFromSong();
                scheduleViewRefresh(pNetPlayingHash);
            } else if (!current && isPlayer1Prepared && !isPlayer2Prepared) {
                preparedMap.put(opusHash2, true);
                Logger.info(TAG, "播放2也准备好了" + " isPlayer1Prepared:" + isPlayer1Prepared + " isPlayer2Prepared:" + isPlayer2Prepared + " 两个播放器同时播放");
                bothReady = true;
                bindPlayerListeners();
                startBothPlayers();
                refreshPlayViewFromSong();
                scheduleViewRefresh(pNetPlayingHash);
            } else if (!current && !isPlayer1Prepared && !isPlayer2Prepared) {
                Logger.info(TAG, "第二个播放器好了，第一个播放器没有准备好");
                bothReady = false;
                preparedMap.put(opusHash2, true);
                leftPlayer.setPlayListener(playerListener);
                rightPlayer.setPlayListener(null);
                setBufferLoading(true);
                leftPlayer.setDataSource(opusHash1, startMs, false, false);
            } else if (current && isPlayer1Prepared && opusHash1.equals(opusHash2)) {
                Logger.info(TAG, "第二个播放器好了，两个作品hash一样");
                bothReady = true;
                bindPlayerListeners();
                startBothPlayers();
                refreshPlayViewFromSong();
                scheduleViewRefresh(pNetPlayingHash);
            }
        }
    }

    /**
     * Moves to the next segment on the other side. If the left side was audible, the right hash
     * plays with the left hash silent, and the reverse otherwise. The start time passed is -1, so
     * `startPlay` begins at the new segment's start and ends at its end. In mode -1,
     * `isLyricSyncing` freezes lyric updates until progress reaches the segment's first lyric row.
     * Returns false when there is no next segment, and `onPlayStop` then treats playback as
     * finished.
     */
    protected boolean switchToNextRow(String left, String right, SingleRowLyricView lyricplaybackview) {
        boolean hasMoreRow = true;
        int nextIndex = playingRowIndex + 1;
        memoryLastPlayIndex = 0;
        if (rowTimes != null && nextIndex < rowTimes.size()) {
            if (rowTimes.containsKey(nextIndex)) {
                // Listeners are cleared before the switch, so a late callback from the outgoing
                // side cannot act on the new state. `startPlay` rebinds them.
                clearListeners();
                playingRowIndex = nextIndex;
                Logger.info(TAG, "左右播放切换 opusHash1:" + left + " opusHash2:" + right);
                if (isLeftPlayer) {
                    if (this.playState == -1) {
                        isLyricSyncing = true;
                    }
                    if (lyricplaybackview != null) {
                        lyricplaybackview.setIsRealTimeDisplay(false);
                    }
                    playSource(false, right, false, left);
                    Logger.info(TAG, "播放右边:" + right);
                } else {
                    if (this.playState == -1) {
                        isLyricSyncing = true;
                    }
                    if (lyricplaybackview != null) {
                        lyricplaybackview.setIsRealTimeDisplay(false);
                    }
                    playSource(true, left, false, right);
                    Logger.info(TAG, "播放左边:" + left);
                }
            } else {
                hasMoreRow = false;
            }
        } else {
            hasMoreRow = false;
        }
        return hasMoreRow;
    }

    /**
     * Plays `allVoices` on the side given by the first flag and keeps `noVoices` silent, starting
     * at -1 so `startPlay` picks the segment start. The third flag becomes `startPlay`'s
     * `isFirstPlay`.
     */
    protected void playSource(boolean freeMode, String allVoices, boolean isOrigin, String noVoices) {
        startPlay(freeMode, allVoices, -1, isOrigin, noVoices);
    }

    /**
     * 播放哪个
     *
     * @param isLeft              true 是跟唱
     * @param playerHash          播放hash
     * @param opusHashSilent 播放器静音
     */
    protected void startPlay(boolean isLeft, String playerHash, int startTime, boolean isFirstPlay, String opusHashSilent) {
        if(playerHash == null || opusHashSilent == null){
            return;
        }
        if (isPlayerNotReady()) {
            return;
        }
        // `isLeftPlayer` is set before `getCurrentPlayer` and `getOtherPlayer` are used below, so
        // they already refer to the new sides.
        isLeftPlayer = isLeft;
        int maxMsec = 0;
        // 恢复到记录的歌词行所在的播放段
        if (memoryLastPlayIndex > 0 && rowTimes != null && rowIndexMap != null) {
            for (Map.Entry<Integer, Integer> entry : rowIndexMap.entrySet()) {
                int row = entry.getKey();
                int index = entry.getValue();
                if (memoryLastPlayIndex == row && rowTimes.containsKey(index)) {
                    playingRowIndex = index;
                    // 当前播放行开始时间
                    Logger.debug(TAG, "###memoryLastPlayIndex:" + memoryLastPlayIndex + " playingRowIndex:" + playingRowIndex);
                    maxMsec = toIntClamped(LyricTimeUtil.getRowStartTime(lyric, memoryLastPlayIndex));
                    break;
                }
            }
        }
        boolean isRestart = true;
        if (playState == -1 && rowTimes != null && rowTimes.containsKey(playingRowIndex)) {
            long[] temp = rowTimes.get(playingRowIndex);
            if (temp != null && temp.length > 1) {
                // 正数一定会继续播放
                if (startTime > -1) {
                    isRestart = true;
                } else {
                    // 如果不是重新开始播放，用来锁住播放进度
                    if (maxMsec > 0) {
                        isRestart = false;
                        startTime = maxMsec;
                    } else {
                        isRestart = false;
                        startTime = toIntClamped(temp[0]);
                    }

                }
                // 播放结束时间为歌词结束时间
                if (temp[1] == lastRowEndTime) {
                    getCurrentPlayer().setPlayEndTime(-1);
                } else {
                    getCurrentPlayer().setPlayEndTime(temp[1]);
                    getOtherPlayer().setPlayEndTime(temp[1]);
                    Logger.debug(TAG, "###playingRowIndex:" + playingRowIndex + " playEndTime:" +
                            temp[1] + " isLeftPlay:" + isLeft);
                }
            } else {
                isRestart = false;
                startTime = 0;
            }
        } else {
            if (startTime <= -1) {
                isRestart = false;
                startTime = 0;
            }
            getCurrentPlayer().setPlayEndTime(-1);
        }
        bindPlayerListeners();
        // Players are reused only if both are prepared, no restart was asked for, and the last run
        // did not complete. Any other case goes through `initPlaySource`, which clears
        // `isCompleted`.
        if (getCurrentPlayer().isPrepared() && getOtherPlayer().isPrepared() && !isRestart && !isCompleted) {
            Logger.info(TAG, "setSilent or resetVolume");
            getCurrentPlayer().play();
            getOtherPlayer().setSilent();
            getCurrentPlayer().resetVolume();
            onPlayersReady();
        } else {
            isCompleted = false;
            initPlaySource(playerHash, isFirstPlay, opusHashSilent, startTime);
        }
        // Recorded even when `initPlaySource` returned early. `startPlaying` later uses it to tell
        // which hash was audible.
        playingHash = playerHash;
        onPlayingHashChanged(playingHash);
    }

    protected void onPlayingHashChanged(String playingHash) {

    }

    protected void onPlayersReady() {

    }

    protected void onPlayPrepare() {

    }

    /**
     * Copies both hashes from the subclass's song. They are null again after `resetPlayers`.
     */
    private void loadPlayHashes() {
        PlaySongInfo song = getPlaySong();
        if(song != null){
            opusHash1 = song.opusHash1;
            opusHash2 = song.opusHash2;
        }
    }

    /**
     * Stores `msec` as `startMs` and syncs `preparedMap` with the players' own prepared flags. It
     * then loads the audible hash. The silent hash is loaded only when player 1 is marked
     * prepared; otherwise the prepare callback chain in `handlePlayerPrepared` loads it. When both
     * are prepared, both start at once.
     */
    protected void initPlaySource(String opusHash, boolean fromStart, String opusHashSilent, int msec) {
        if(opusHash == null || opusHashSilent == null){
            return;
        }
        onPlayPrepare();
        if (opusHash1 == null) {
            loadPlayHashes();
        }
        Logger.info(TAG, "reStartNetPlayer is true initPlaySource opusHash:" + opusHash + " opusHashSilent:" + opusHashSilent + " msec:" + msec
                + " playingRowIndex:" + playingRowIndex + " memoryLastPlayIndex:" + memoryLastPlayIndex);
        startMs = msec;
        boolean isPlayer1Prepared = isPlayer1Prepared();
        boolean isPlayer2Prepared = isPlayer2Prepared();
        if (!isPlayer1Prepared && leftPlayer != null && leftPlayer.isPrepared()) {
            preparedMap.put(opusHash1, true);
            isPlayer1Prepared = true;
        }
        if (!isPlayer2Prepared && rightPlayer != null && rightPlayer.isPrepared()) {
            preparedMap.put(opusHash2, true);
            isPlayer2Prepared = true;
        }
        getCurrentPlayer().setDataSource(opusHash, msec, fromStart, true);
        if (isPlayer1Prepared && isPlayer2Prepared) {
            getOtherPlayer().setDataSource(opusHashSilent, msec, fromStart, false);
        } else if (isPlayer1Prepared) {
            getOtherPlayer().setDataSource(opusHashSilent, msec, fromStart, false);
        }
        if (isPlayer1Prepared && isPlayer2Prepared) {
            onPlayersReady();
            startBothPlayers();
        }
    }

    /**
     * Resets both players, forgets every prepared mark and clears the two hashes, so the next
     * `initPlaySource` reloads them from `getPlaySong`.
     */
    protected void resetPlayers() {
        if (leftPlayer != null && rightPlayer != null) {
            leftPlayer.reset();
            rightPlayer.reset();
        }
        if (preparedMap != null) {
            preparedMap.clear();
        }
        opusHash1 = null;
        opusHash2 = null;
    }

    private void refreshPlayViewFromSong() {
        PlaySongInfo song = getPlaySong();
        if (song != null) {
            loadPlayerBackground(song.coverUrl);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPlayButtons();
                }
            }, 50);
        }
    }

    /**
     * False until `handlePlayerPrepared` or `initPlaySource` has marked the current `opusHash1`.
     */
    protected boolean isPlayer1Prepared() {
        if (opusHash1 == null || preparedMap == null || !preparedMap.containsKey(opusHash1)) {
            return false;
        }
        return preparedMap.get(opusHash1);
    }

    protected boolean isPlayer2Prepared() {
        if (opusHash2 == null || preparedMap == null || !preparedMap.containsKey(opusHash2)) {
            return false;
        }
        return preparedMap.get(opusHash2);
    }

    /**
     * Any player already at status 5 is stopped first, so both begin from the same point. The
     * current player then gets its volume back and the other is silenced. Nothing happens while
     * `isPaused` is set.
     */
    protected void startBothPlayers() {
        if (!isPaused) {
            // 正在播放的播放器先停止
            if (getCurrentPlayer().getPlayStatus() == 5) {
                getCurrentPlayer().stop();
            }
            if (getOtherPlayer().getPlayStatus() == 5) {
                getOtherPlayer().stop();
            }
            getCurrentPlayer().start();
            getCurrentPlayer().resetVolume();
            getOtherPlayer().start();
            getOtherPlayer().setSilent();
        }
    }

    protected void resetPlayersVolume(){
        if(leftPlayer != null){
            leftPlayer.resetVolume();
        }
        if(rightPlayer != null){
            rightPlayer.resetVolume();
        }
    }

    /**
     * Returns null when the subclass has no view holder. The cast is unchecked, so a wrong
     * expected type fails only where the result is assigned.
     */
    protected <T> T getViewById(int id) {
        ViewHolder holder = getViewAdapter();
        T t = null;
        if (holder != null) {
            t = (T) holder.getView(id);
        }
        return t;
    }

    protected abstract ViewHolder getViewAdapter();

    /**
     * 加载播放背景
     *
     * @param url
     */
    protected void loadPlayerBackground(String url) {
        if (url != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BackgroundManager.getInstance().load(null, url, null, true);
                    }
                });
            }
        }
    }

    /**
     * Runs only when the song has a non-empty hash key. It sets `timeOffset` from the downloader
     * for that hash, hands the lyric to the manager, cuts it into segments, returns to mode -1 and
     * schedules a start.
     */
    protected void onLyricLoaded(LyricData lyricData) {
        PlaySongInfo song = getPlaySong();
        String hash = null;
        if(song != null){
            hash = song.hashKey;
        }
        if (!StringUtil.isEmpty(hash)) {
            timeOffset = LyricDownloader.getLyricOffset(hash);
            if (lyricManager != null) {
                lyricManager.setLyricData(lyricData);
            }
            buildRowTimeMap(lyricData);
            playState = -1;
            delayedPlay();
        }
    }

    /**
     * After 50 ms it starts playback unless the current player is already at status 5. The
     * buffering spinner is shown only when segments exist and the network is up.
     */
    protected void delayedPlay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "delayPlayHandle before");
                if (getCurrentPlayer() != null && getCurrentPlayer().getPlayStatus() != 5) {
                    Logger.info(TAG, "delayPlayHandle");
                    isPaused = false;
                    startPlaying();
                    if (!isPlayerNotReady() && ActivityUtils.isNetworkAvailable(context)) {
                        setBufferLoading(true);
                    }
                }
            }
        }, 50);
    }

    /**
     * Shows a toast and does nothing else when the network is down. If a hash was played before,
     * and the run has not completed or the mode is 2, it resumes on the same side from
     * `lastProgress`. Otherwise it begins fresh on the left with `opusHash1` audible, applies the
     * song's per-side volumes, and lets `startPlay` pick the segment start.
     */
    public void startPlaying() {
        if (isPlayerNotReady()) {
            return;
        }
        if (!ActivityUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, R.string.ktv_no_network);
        } else {
            isPaused = false;
            PlaySongInfo song = getPlaySong();
            if (song != null) {
                Logger.info(TAG, "Judges playingHash:" + playingHash);
                String opusHash = song.opusHash1;
                String opusHashSilent = song.opusHash2;
                if (playingHash != null && (!isCompleted || playState == 2)) {
                    // The silent hash defaults to `opusHash2`. It becomes `opusHash1` when the
                    // resumed hash is not `opusHash1`, so the two players never carry the same
                    // role.
                    if (opusHash == null || !playingHash.equals(opusHash)) {
                        opusHashSilent = opusHash;
                    }
                    Logger.info(TAG, "isLeftPlayer:" + isLeftPlayer + " playingHash:" + playingHash + " opusHashSilent:" + opusHashSilent + " lastProgress:" + lastProgress);
                    startPlay(isLeftPlayer, playingHash, (int) lastProgress, false, opusHashSilent);
                } else {
                    // 没有播放过
                    setPlayersSilent(false);
                    playingHash = opusHash;
                    setVolumes(song.leftVolume, song.rightVolume);
                    if (playState == -1) {
                        setLyricColor(context.getResources().getColor(R.color.ktv_judges_lyric_play_red_color));
                    }
                    playSource(true, opusHash, true, opusHashSilent);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayButtons();
                    }
                }, 50);
            }
        }
    }

    protected void setLyricColor(int color) {
        SingleRowLyricView lyricplaybackview = (SingleRowLyricView) getViewById(R.id.lyric_view);
        if (lyricplaybackview != null) {
            lyricplaybackview.setBackgroundColor(color);
            lyricplaybackview.setFrontColor(color);
        }
    }

    /**
     * Recomputed while `minDuration` is 0 or either player's maximum is 0. It takes the shorter
     * source duration and caps both players to it. For example, 183000 and 180500 give 180500 for
     * both.
     */
    protected void computeMinDuration() {
        if ((minDuration == 0 || leftPlayer.getMaxDuration() == 0 || rightPlayer.getMaxDuration() == 0)) {
            long dur1 = leftPlayer.getSourceDuration();
            long dur2 = rightPlayer.getSourceDuration();
            minDuration = (int) Math.min(dur1, dur2);
            Logger.info(TAG, "getMinDuration " + " hash1:" + leftPlayer.getHash() + " duration1:" + dur1 + " hash2:" + rightPlayer.getHash() + " duration2:" + dur2 + " minDuration:" +
                    minDuration);
            leftPlayer.setMaxDuration((long) minDuration);
            rightPlayer.setMaxDuration((long) minDuration);

        }
    }

    public static boolean isLeftPlaying() {
        return isLeftPlayer;
    }

    /**
     * Sets `isPaused` first, so a prepare callback arriving later cannot restart playback through
     * `startBothPlayers`.
     */
    public void pauseBoth() {
        if (isPlayerNotReady()){
            return;
        }
        isPaused = true;
        getCurrentPlayer().pause();
        getOtherPlayer().pause();

    }

    /**
     * 播放结束
     */
    public void onEventMainThread(EmptyDataHolderH pStopPlayDev) {
        if (leftPlayer == null || rightPlayer == null) {
            return;
        }
        Logger.info(TAG, "onEventMainThread isPause:" + isPaused);
        // 静音
        setPlayersSilent(true);
        clearListeners();
        isLyricSyncing = false;
        resetPlayersVolume();
        leftPlayer.stopPlayback();
        rightPlayer.stopPlayback();
        leftPlayer.release();
        rightPlayer.release();
        minDuration = 0;
        playingRowIndex = findRowIndex(lastProgress);
        resetPlayers();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive) {
                    // 播放结束了
                    ImageViewCompat play = getViewById(R.id.ktv_play_img);
                    ImageViewCompat pause = getViewById(R.id.ktv_pause_img);
                    if (play != null) {
                        play.setVisibility(View.VISIBLE);
                    }
                    if (pause != null) {
                        pause.setVisibility(View.INVISIBLE);
                    }
                    onPlayPausedChanged(false);

                }
            }
        }, 100);
    }

    /**
     * Cancels each player before releasing it. Each side is handled on its own, so one null player
     * does not stop the other from being released.
     */
    protected void releasePlayers() {
        if (leftPlayer != null) {
            leftPlayer.cancel();
            leftPlayer.release();
        }
        if (rightPlayer != null) {
            rightPlayer.cancel();
            rightPlayer.release();
        }
    }

    protected void clearListeners() {
        if (leftPlayer != null && rightPlayer != null) {
            leftPlayer.setPlayListener(null);
            rightPlayer.setPlayListener(null);
        }
    }

    protected long timeOffset;

    /**
     * Converts a player position to lyric time by adding the lyric offset stored for this song.
     */
    protected long toAbsoluteTime(long msec) {
        return timeOffset + msec;
    }

    /**
     * The left player gets the first value and the right player the second. `startPlaying` passes
     * the song's left and right volumes in that order.
     */
    protected void setVolumes(float music, float voice) {
        if (leftPlayer != null) {
            leftPlayer.setVolume(music);
        }
        if (rightPlayer != null) {
            rightPlayer.setVolume(voice);
        }
    }

    /**
     * When the system volume changes, the audible player's volume is reapplied.
     */
    private class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                    NetPlayer player = getCurrentPlayer();
                    if (player != null) {
                        player.resetVolume();
                    }
                }
            }
        }
    }

    protected void pausePlayers() {
        if (!isPlayerMissing()) {
            leftPlayer.stopPlayback();
            rightPlayer.stopPlayback();
        }
    }

    /**
     * Only in mode -1, and only while both players are playing: if they drift 100 ms or more
     * apart, the silent one is moved to the audible one's position. For example, audible 12000 and
     * silent 11850 differ by 150, so the silent player seeks to 12000. No seek happens once the
     * audible position has reached the silent player's end time.
     */
    protected void syncPlayersPosition() {
        if (playState == -1) {
            long silentPlayPositionMs = getOtherPlayer().getPlayPosition();
            long volumePlayPositionMs = getCurrentPlayer().getPlayPosition();
            if (Math.abs(silentPlayPositionMs - volumePlayPositionMs) >= 100 && getOtherPlayer().isPlaying() && getCurrentPlayer().isPlaying()) {
                if (volumePlayPositionMs >= getOtherPlayer().getPlayEndTime()) {
                    Logger.info(TAG, "###seek的时间大于手工播放结束时间点");
                } else {
                    getOtherPlayer().seekTo(toIntClamped(volumePlayPositionMs));
                    Logger.info(TAG, "###两个播放器不同步超过100ms,seek一下设为静音的播放器 isLeftPlayer:" + isLeftPlayer + " silentPlayPositionMs:" + silentPlayPositionMs + " volumePlayPositionMs:" + volumePlayPositionMs);
                }
            }
        }
    }

    /**
     * Stops both animated pause icons and dims them to half opacity. It does nothing unless both
     * views exist.
     */
    protected void stopPlayingAnim() {
        PlayingAminView pause = getViewById(R.id.ktv_pause_image);
        PlayingAminView pauseOther = getViewById(R.id.ktv_pause_image_other);
        if (pause != null && pauseOther != null) {
            pause.stopAnim();
            pauseOther.stopAnim();
            pause.setAlpha(0.5f);
            pauseOther.setAlpha(0.5f);
        }
    }

    /**
     * Skips updates where a pending seek would be overwritten by a 0 position, or where a position
     * arrives without a duration. The max is capped at `minDuration`: a reported 185000 with a
     * `minDuration` of 180000 shows 180000.
     */
    protected void updateSeekBar(int duration, int current) {
        if (getCurrentPlayer().getSeekPosition() != 0 && current == 0 || duration == 0 && current != 0) {
            return;
        }
        KGSeekBar pPlaySeekBar = (KGSeekBar) getViewById(R.id.play_seek);
        if (duration > 0 && minDuration > 0 && duration > minDuration) {
            duration = minDuration;
        }
        if (pPlaySeekBar != null) {
            pPlaySeekBar.setProgress(current);
            pPlaySeekBar.setMax(duration);
        }
        String endTimeStr = String.format("%s", TimeUtil.formatTime(duration));
        TextView endTimeTV = (TextView) getViewById(R.id.end_tv);
        if (endTimeTV != null) {
            endTimeTV.setText(endTimeStr);
        }
    }

    /**
     * Runs after 50 ms. It marks the pair as ready, restores the buttons, shows an error for
     * `what`, notifies the helper and hides buffering. For codes 107 and 2 it also posts the stop
     * event handled by `onEventMainThread`.
     */
    protected void onPlayFailed(int what) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                bothReady = true;
                refreshPlayButtons();
                MatchHelperUtil.showPlayError(context, what);
                notifyHelperCallback();
                setBufferLoading(false);
                if (what == 107 || what == 2) {
                    EventBus.getDefault().post(new EmptyDataHolderH());
                }
            }
        }, 50);
    }

    public void resetPlayState() {
        stopPlayingAnim();
        resetPlayers();
        clearListeners();
        releasePlayers();
    }

    /**
     * Tears down the players and listeners, then marks the run complete and resets to segment 0.
     * The views return to the start with the shorter duration as the max. `isCompleted` makes the
     * next `startPlaying` begin fresh unless the mode is 2.
     */
    protected void onPlayComplete() {
        resetPlayState();
        isLyricSyncing = false;
        Logger.info(TAG, "updatePlayCompleteView");
        pausePlayers();
        isCompleted = true;
        playingRowIndex = 0;
        long duration = getMinPlayerDuration();
        Logger.info(TAG, "updatePlayCompleteView duration:" + duration);
        resetView(toIntClamped(duration));
        if (playState == -1) {
            setLyricColor(context.getResources().getColor(R.color.ktv_judges_lyric_play_red_color));
        }
        notifyHelperCallback();
    }

    /**
     * Three outcomes: a finished track completes playback; a stop without the manual flag or
     * without a song shows an error when `errorCode` is not -1 and otherwise just refreshes the
     * buttons; a manual stop with a song moves to the next segment, and completes playback when
     * none is left.
     */
    protected void onPlayStop(boolean isManualCompletePlay, boolean completePlay, int errorCode) {
        Logger.info(TAG, "onPlayStop completePlay:" + completePlay);
        if (completePlay) {
            // play completed
            onPlayComplete();
        } else {
            PlaySongInfo song = getPlaySong();
            if (!isManualCompletePlay || song == null) {
                if (errorCode != -1) {
                    // 播放出错
                    refreshPlayButtons();
                    MatchHelperUtil.showPlayError(context, 0);
                    notifyHelperCallback();
                    setBufferLoading(false);
                } else {
                    refreshPlayViewLater();
                }
            } else {
                boolean hasMore = switchToNextRow(song.opusHash1, song.opusHash2, (SingleRowLyricView) getViewById(R.id.lyric_view));
                if (hasMore) {
                    // 成功播放下一句
                    refreshPlayViewLater();
                } else {
                    // play completed
                    onPlayComplete();
                }
            }
        }
    }

    protected void resetViewToStart() {
        resetView(0);
    }

    /**
     * Turns real-time lyric display back on, sets the seek bar to 0 with the given max, and moves
     * the lyric to the bar's progress plus the offset.
     */
    protected void resetView(int duration) {
        Logger.info(TAG, "resetView");
        SingleRowLyricView lyricplaybackview = (SingleRowLyricView) getViewById(R.id.lyric_view);
        if (lyricplaybackview != null) {
            lyricplaybackview.setIsRealTimeDisplay(true);
        }
        updateSeekBar(duration, 0);
        if (lyricManager != null) {
            lyricManager.reset();
            KGSeekBar pPlaySeekBar = (KGSeekBar) getViewById(R.id.play_seek);
            if (pPlaySeekBar != null)
                lyricManager.setCurrentTime(toAbsoluteTime((long) pPlaySeekBar.getProgress()));
            lyricManager.refresh();
        }
        refreshPlayButtons();
    }

    /**
     * Ignored during a user drag or after the players are gone. While lyric sync is on, reaching
     * the current segment's first lyric row (or a missing segment) releases it. Positions are
     * applied only once `minDuration` is known and the time is above 0.
     */
    protected void onPlayProgress(long duration, long time) {
        if (!isSeekingByUser && !isPlayerMissing()) {
            computeMinDuration();
            if (isLyricSyncing) {
                if (rowTimes != null) {
                    if (rowTimes.containsKey(playingRowIndex)) {
                        long[] times = rowTimes.get(playingRowIndex);
                        if (times != null && times.length > 2 && time >= times[2]) {
                            restoreLyricColor();
                        }
                    } else {
                        Logger.debug(TAG, "playingRowIndex not in map");
                        restoreLyricColor();
                    }
                }
            }
            if (minDuration > 0) {
                if (time > 0) {
                    seekLyricTo(time);
                    lastProgress = toIntClamped(time);
                    updateSeekBar(toIntClamped(duration), toIntClamped(time));
                }
            }
        }
    }

    /**
     * Red for the left side and green for the right, matching the colours `startPlayback` sets.
     */
    private void restoreLyricColor() {
        int color = isLeftPlayer ? context.getResources().getColor(R.color.ktv_judges_lyric_play_red_color) :
                context.getResources().getColor(R.color.ktv_judges_lyric_play_green_color);
        setLyricColor(color);
        isLyricSyncing = false;
        SingleRowLyricView singleRowLyricView = (SingleRowLyricView) getViewById(R.id.lyric_view);
        if (singleRowLyricView != null) {
            singleRowLyricView.setIsRealTimeDisplay(true);
        }
    }

    /**
     * Skipped during lyric sync, so the lyric stays put while a new segment starts before its
     * first row.
     */
    protected void seekLyricTo(long time) {
        if (!isLyricSyncing) {
            lyricManager.setCurrentTime(toAbsoluteTime(time));
            lyricManager.refresh();
        }
    }

    /**
     * Returns whether the drag is allowed. The result becomes the shared `SeekBarListener.enabled`
     * flag, which gates progress and stop handling for the rest of the drag.
     */
    protected boolean onSeekBarStart(SeekBar seekBar) {
        boolean seekFlagTemp = true;
        if (canSeekTo(seekBar)) {
            isSeekingByUser = true;
        } else{
            seekFlagTemp = false;
        }
        return seekFlagTemp;
    }

    /**
     * A bar whose tag parses to a non-zero integer is not the current play bar and cannot be
     * dragged. A missing or unparseable tag allows the drag.
     */
    private boolean canSeekTo(SeekBar seekBar) {
        boolean canSeek = true;
        if ((seekBar.getTag() != null) && (StringUtil.parseInt(seekBar.getTag().toString(), 0) != 0)){
            canSeek = false;
            Logger.info(TAG, "非当前播放条");
        }
        return canSeek;
    }

    /**
     * Forces the bar's max to `minDuration`, pulls a position at or past the end back 2 s, and
     * finds the segment for it. Both players are then stopped. In mode -1, even segments play on
     * the left and odd ones on the right; mode 1 plays on the left and other modes on the right.
     * Playback restarts from `lastProgress`, which `startPlay` treats as a forced reload at that
     * position.
     */
    private void onSeekBarStop(SeekBar seekBar) {
        isSeekingByUser = false;
        memoryLastPlayIndex = 0;
        int duration = seekBar.getMax();
        if (duration != minDuration) {
            KGSeekBar pPlaySeekBar = (KGSeekBar) getViewById(R.id.play_seek);
            if (pPlaySeekBar != null)
                pPlaySeekBar.setMax(minDuration);
            duration = minDuration;
        }

        trimLastProgress(duration, 0);
        playingRowIndex = findRowIndex(lastProgress);
        pausePlayers();
        boolean isLock = false;
        if (playState == -1) {
            isLock = isEvenRow();
        } else if (playState == 1) {
            isLock = true;
        }
        startPlayback(isLock, false);
        Logger.info(TAG, "onStopTrackingTouch lastProgress:" + lastProgress);
        Logger.info(TAG, "onStopTrackingTouch max:" + duration);
    }

    /**
     * Records every progress value delivered while enabled, not only user drags. The lyric moves
     * only during a user drag and outside lyric sync.
     */
    private void onSeekProgress(int progress) {
        lastProgress = progress;
        TextView startTimeTV = (TextView) getViewById(R.id.start_tv);
        if (startTimeTV != null) {
            startTimeTV.setText(String.format("%s", TimeUtil.formatTime(progress)));
        }
        if (lyricManager != null && isSeekingByUser) {
            if (!isLyricSyncing) {
                lyricManager.setCurrentTime(toAbsoluteTime((long) progress));
                lyricManager.refresh();
            }
        }
    }

    /**
     * Segment 0 is played on the left and `switchToNextRow` alternates sides after that, so even
     * segments belong to the left player.
     */
    private boolean isEvenRow() {
        return (playingRowIndex % 2) == 0;
    }

    /**
     * Returns to the initial state: players reset, segments dropped (so `isPlayerNotReady` is true
     * until lyrics are segmented again), mode -1, no played hash, and views back at the start.
     */
    public void resetState() {
        resetPlayers();
        if (rowTimes != null) {
            rowTimes.clear();
        }
        playingRowIndex = 0;
        lastProgress = 0;
        playState = -1;
        playingHash = null;
        isCompleted = false;
        minDuration = 0;
        isSeekingByUser = false;
        notifyHelperCallback();
        resetViewToStart();
    }

    protected void onPrepared(boolean orignalMic, String opusHash) {
        Logger.info(TAG, "onPrepared opusHash:" + opusHash);
        handlePlayerPrepared(opusHash);
    }

    /**
     * Forwards player callbacks to the delegate through a weak reference. Once the delegate has
     * been collected, callbacks are dropped. `onNextPrepared` is ignored.
     */
    private class PlayerListener implements NetPlayer.PlayListener {
        private WeakReference<BaseTwoNetPlayerDelegate> ref;

        public PlayerListener(BaseTwoNetPlayerDelegate delegate) {
            this.ref = new WeakReference<>(delegate);
        }

        @Override
        public void onProgressChanged(long max, long progress) {
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onProgressCallback(max, progress);
            }
        }

        @Override
        public void onPrepared(boolean orignalMic, String opusHash) {
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onPrepared(orignalMic, opusHash);
            }
        }

        @Override
        public void onNextPrepared(int index) {

        }

        @Override
        public void onPlayCompleted() {
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.completePlayDelayed();
            }
        }

        @Override
        public void onError(int what, int extra) {
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onErrorEvent(what, extra);
            }
        }

        @Override
        public void onBufferingEnd() {
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.hideLoadingDelayed();
            }
        }

        @Override
        public void onBufferingStart() {
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.showLoadingDelayed();
            }
        }

        @Override
        public void onSongHashChanged(String newHashKey) {
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onSongHashChanged(newHashKey);
            }
        }

        @Override
        public void onPlayStop(boolean isManualCompletePlay, boolean completePlay, int errorCode) {
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onPlayStopCallback(isManualCompletePlay, completePlay, errorCode);
            }
        }
    }

    /**
     * Completion play.
     * 播放完成 保证播放进度条和歌词 并且充值状态到初始状态
     */
    protected void completePlayDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onPlayComplete();
            }
        }, 50);
    }

    /**
     * On error event.
     * 错误回调
     */
    protected void onErrorEvent(int what, int extra) {
        Logger.debug(TAG, "onError() called with: what = [" + what + "], extra = [" + extra + "]");
        onPlayFailed(what);
    }

    /**
     * Hide loading delayed.
     * 隐藏缓冲
     */
    protected void hideLoadingDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setBufferLoading(false);
            }
        }, 50);
    }

    /**
     * Show loading delayed.
     * 显示缓冲
     */
    protected void showLoadingDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setBufferLoading(true);
            }
        }, 50);
    }

    /**
     * On song hash changed.
     * 播放歌曲改变
     */
    protected void onSongHashChanged(String newHashKey) {

        syncPlayersPosition();
    }

    /**
     * On play stop event.
     * 停止
     */
    protected void onPlayStopCallback(boolean isManualCompletePlay, boolean completePlay, int errorCode) {
        Logger.info(TAG, "###onPlayStop completePlay:" + completePlay + " isManualCompletePlay:" +
                isManualCompletePlay + " errorCode:" + errorCode);
        onPlayStop(isManualCompletePlay, completePlay, errorCode);
    }

    /**
     * On play progress changed.
     * 播放进度改变
     */
    protected void onProgressCallback(long max, long progress) {
        onPlayProgress(max, progress);
    }

    /**
     * Only the first path is parsed; the second is only logged. A parse failure shows a toast and
     * leaves segments unchanged. Success continues in `onLyricLoaded`.
     */
    protected void onLyricFileLoaded( String land, String nline) {
        Logger.info(TAG, "loadLyric success filePath:" + land);
        if (lyricManager != null) {
            lyric = parseLyric(land);
            if (lyric == null) {
                Logger.info(TAG, "歌词解析失败");
                ToastUtil.show(context, context.getString(R.string.ktv_lyric_fail_toast));
            } else {
                onLyricLoaded(lyric);
            }
        }
    }

    protected void onLyricLoadFailed(int errCode) {
        Logger.debug(TAG, "loadLyric fail");
        ToastUtil.show(context, context.getString(R.string.ktv_lyric_fail_toast));
    }

    /**
     * Does nothing while a download is running or when the song has no hash key. `timeOffset` is
     * reset before the request so a stale offset is not applied.
     */
    public void loadLyricOnline(){
        if (!isLyricLoading) {
            if (lyricCallback == null) {
                lyricCallback = new LyricLoadCallback(this);
            }
            PlaySongInfo song = getPlaySong();
            if(song == null){
                Logger.debug(TAG, "downloadLyriceStartPlay mPlaySong is null");
                return;
            }
            String hashKey = song.hashKey;
            Logger.info(TAG, "loadLyric hashKey :" + hashKey);
            if (!TextUtils.isEmpty(hashKey)) {
                timeOffset = 0;
                isLyricLoading = true;
                LyricDownloader.downloadLyric(context, song.songId, song.songName, song.coverUrl, song.songType, hashKey, lyricCallback);
            }
        }
    }

    /**
     * Clears the outer delegate's loading flag whether or not the weakly held delegate is still
     * reachable, then forwards the result.
     */
    protected class LyricLoadCallback implements LyricDownloader.Callback {
        private WeakReference<BaseTwoNetPlayerDelegate> ref;

        public LyricLoadCallback(BaseTwoNetPlayerDelegate delegate) {
            ref = new WeakReference<>(delegate);
        }

        @Override
        public void onSuccess(String lrc, String newLrc) {
            BaseTwoNetPlayerDelegate.this.isLyricLoading = false;
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onLyricFileLoaded(lrc, newLrc);
            }
        }

        @Override
        public void onFail(int errorCode) {
            BaseTwoNetPlayerDelegate.this.isLyricLoading = false;
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                 delegate.onLyricLoadFailed(errorCode);
            }
        }
    }

    /**
     * `enabled` is static, so a drag rejected on one bar also mutes progress handling for every
     * other instance until the next touch starts.
     */
    private static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * 是否允许拖动当前进度条
         */
        static boolean enabled = true;

        private WeakReference<BaseTwoNetPlayerDelegate> ref;

        public SeekBarListener(BaseTwoNetPlayerDelegate delegate) {
            this.ref= new WeakReference<>(delegate);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (enabled) {
                BaseTwoNetPlayerDelegate delegate = ref.get();
                if (delegate != null) {
                    delegate.onSeekProgress(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
               enabled = delegate.onSeekBarStart(seekBar);
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            BaseTwoNetPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                if (enabled) {
                    delegate.onSeekBarStop(seekBar);
                }
            }
        }
    }

    /**
     * 进度条监听
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;
}

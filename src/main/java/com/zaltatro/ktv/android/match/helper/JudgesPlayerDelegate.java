/*
 * Drives a two-track network player for a deck of judging cards. The top card of judgesList is the
 * current song: its opus hashes and vote rates go into the base player's song info, and the
 * selected card view is animated as the pause state changes. A one-second delayedCheck loop counts
 * ticks on the left and right sides. Once both counts reach 2 and their sum reaches 10, voting is
 * enabled and the finish callback fires. Per-song lyric rows are saved for resuming, and play and
 * buffering metrics go to ApmManager.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReport;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.userCenter.FollowRelationEvent;
import com.zaltatro.common.userCenter.UnfollowEvent;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.adapter.AnimConstants;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.event.JudgesCardChangeEvent;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.match.widget.PlayingAminView;
import com.zaltatro.ktv.android.record.lyric.LyricRowUtil;
import com.zaltatro.ktv.android.song.LyricDownloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点评选歌页面播放器代理
 */
public class JudgesPlayerDelegate
        extends BaseTwoNetPlayerDelegate {

    /**异常开始播放时间戳**/
    private long startTime = 0;

    /**是否已经上报**/
    private boolean loadReported = false;

    /**
     * A non-zero value starts the 5000 ms window that restoreLyricColor uses to decide whether a
     * load that never reached onPrepared counts as failed.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The list is stored as given, not copied; element 0 is treated as the current card by
     * getCurrentItem and getPlaySong.
     */
    public void setJudgesList(List<JudgesMainItem> judgesList) {
        this.judgesList = judgesList;
    }

    private List<JudgesMainItem> judgesList;

    private SwipeFlingAdapterView cardView;

    /**
     * The lyric manager is passed on only when both it and the adapter exist; an adapter set
     * before lyricManager exists gets none from here.
     */
    public void setJudgesAdapter(JudgesMainAdapter judgesAdapter) {
        this.judgesAdapter = judgesAdapter;
        if (lyricManager != null && judgesAdapter != null) {
            judgesAdapter.setLyricManager(lyricManager);
        }
    }

    private JudgesMainAdapter judgesAdapter;

    /**
     * True from scheduleViewRefresh until onPlayComplete or a card change; showLoadingDelayed and
     * hideLoadingDelayed record buffering only while it is set.
     */
    private boolean playing = false;

    /**
     * Loading shows counted while playing, reported as buf_cnt and reset to 0 on each card change.
     */
    private int bufferCount = 0;

    /**
     * delayedCheck adds to successCount on ticks while the left player is active and to otherCount
     * on the other ticks.
     */
    private int successCount = 0;

    private int otherCount = 0;

    /**
     * Once true, updatePlayViewFromSong returns true without a toast, and unregisterReceivers
     * stops reposting while an adapter is set; only resetPlayState clears it.
     */
    private boolean voteEnabled = false;

    /**
     * Sets the base isSeekingByUser flag, so a true value makes delayedCheck skip counting and
     * stop reposting itself.
     */
    public void setStopped(boolean stopped) {
        this.isSeekingByUser = stopped;
    }

    /**
     * onLoaded receives the card whose lyric file arrived and the file path; onLoadFailed receives
     * the downloader error code.
     */
    public interface LoadCallback {
        void onLoaded(JudgesMainItem one, String filePath);

        void onLoadFailed(int errorCode);
    }

    public interface FinishCallback {
        void onFinish();
    }

    private LoadCallback loadCallback;

    private FinishCallback finishCallback;

    /**
     * cardView is used without a null check by registerHeadsetReceiver, updateFollowStatus and
     * playBreathAnimation, so it must be non-null for those paths.
     */
    public JudgesPlayerDelegate(KtvBaseFragment fragment,
                                SwipeFlingAdapterView cardView,
                                @SuppressWarnings("unused") View llControlBottom) {

        super(fragment);
        this.cardView = cardView;
    }

    /**
     * Maps a song id to the lyric row index saved by recordPlayIndex. An entry is removed when the
     * song plays afresh in scheduleViewRefresh, or when resuming would run past the last row.
     */
    private Map<Integer, Integer> playIndexBySong = new HashMap<Integer, Integer>();

    /**
     * Hands the lyric to the base, then sets memoryLastPlayIndex to the row after the saved one.
     * Example: a saved index of 4 on a lyric with 5 rows gives 5, which is not below 5, so
     * playback restarts at row 0 and the entry is dropped.
     */
    public void initLyricIndex(LyricData lyricData) {
        super.onLyricLoaded(lyricData);

        JudgesMainItem mainItem = getCurrentItem();
        if (mainItem != null) {
            // -1 stands for no saved row, and leaves memoryLastPlayIndex untouched.
            int songId = mainItem.getSongId(), lastPlayIndex = playIndexBySong
                    .containsKey(songId) ? playIndexBySong.get(songId) : -1;
            if (lastPlayIndex > -1) {
                memoryLastPlayIndex = lastPlayIndex + 1;
                Logger.debug("JudgesHandleNetPlayerDelegate",
                        "initLyricData playingRowIndex:" + memoryLastPlayIndex + " songId:" + songId);

                int totalRows = 0;
                if (lyricData != null) {
                    totalRows = lyricData.getWords() != null ? lyricData.getWords().length : 0;
                    Logger.debug("JudgesHandleNetPlayerDelegate", "initLyricData totalRows:" + totalRows);
                }
                if (memoryLastPlayIndex >= totalRows) {
                    Logger.debug("JudgesHandleNetPlayerDelegate", "initLyricData 播放到最后一句了 songId:" + songId);
                    memoryLastPlayIndex = 0;
                    playIndexBySong.remove(Integer.valueOf(songId));
                }
            }
        }

    }

    /**
     * Picks the card that startPlaying loads lyrics for; it is kept apart from judgesList.
     */
    public void setCurrentItem(JudgesMainItem currentItem) {
        this.currentItem = currentItem;
    }

    /** The item whose lyric file came last. */
    private JudgesMainItem lyricItem;

    /**
     * A card handed to setCurrentItem whose lyric has not come yet loads it first (onLoaded then
     * plays it through initLyricIndex); otherwise the top card plays.
     */
    @Override
    public void startPlaying() {
        // This is an identity check, so only the exact object that was current when the last lyric
        // file arrived skips the reload.
        if (currentItem != null && currentItem != lyricItem) {
            refreshPlayViewLater();
        } else {
            super.startPlaying();
        }
    }

    private JudgesMainItem currentItem;

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * Lets the adapter mark which of the two opus hashes is now playing.
     */
    @Override
    protected void onPlayingHashChanged(String playingHash) {
        if (judgesAdapter != null) {
            judgesAdapter.setPlayingHash(playingHash);
        }
    }

    /**
     * Before voting is enabled, this restarts the tick loop: any queued delayedCheck is removed
     * first so that unregisterReceivers leaves at most one queued.
     */
    @Override
    protected void onPlayersReady() {
        if (judgesAdapter != null && !voteEnabled) {
            removeTask(delayedCheck);
            unregisterReceivers();
        }

    }

    /**
     * One tick of the vote gate. When neither paused nor seeking, it adds one to the active side
     * and lets unregisterReceivers decide whether to post the next tick a second later. While
     * paused or seeking nothing is reposted, so the loop idles until something calls
     * unregisterReceivers again.
     */
    Runnable delayedCheck =  new Runnable() {
        @Override
        public void run() {
            if (!isPaused && !isSeekingByUser) {
                if (isLeftPlayer) {
                    successCount ++;
                } else {
                    otherCount ++;
                }
                unregisterReceivers();
            }
        }
    };

    /**
     * Makes sure the deck has an active card before playback starts.
     */
    @Override
    protected void onPlayPrepare() {
        registerHeadsetReceiver();
    }

    private boolean playTipsEnabled;

    /**
     * Asks cardView to set up its active card only when no view is selected; it runs on prepare
     * and on every progress callback.
     */
    private void registerHeadsetReceiver() {
        if (cardView.getSelectedView() == null) {
            cardView.initActiveCard();
        }
    }

    /**
     * An unfollow is applied as relation 0 for that user.
     */
    public void onEventMainThread(UnfollowEvent bVar) {
        if (bVar != null) {
            updateFollowStatus(0, bVar.getUserId());
        }
    }

    /**
     * Follow events are dropped once isAlive is false; unfollow events have no such check.
     */
    public void onEventMainThread(FollowRelationEvent nVar) {
        if (isAlive && nVar != null) {
            updateFollowStatus(nVar.getRelation(), nVar.getUserId());
        }
    }

    /**
     * Acts only on the adapter's first card, and only when it is selected with a chosen player id
     * equal to pid. A relation of 2 is stored as 4 and other values pass through. Player 1 gets it
     * if its id matches, otherwise player 2; then the follow button on the selected card view is
     * updated.
     */
    private void updateFollowStatus(int relation, int pid) {
        JudgesMainItem one = null;
        if (judgesAdapter != null && judgesAdapter.getCount() > 0) {
            one = judgesAdapter.getItemT(0);
        }

        if (one == null || !one.isSelect()) {
            return;
        }
        int chosenId = one.getSelectedPid();
        if (chosenId != pid) {
            return;
        }

        PlayerBase base = one.getPlayerBase1();
        if (base != null) {
            int statusTemp = relation == 2 ? 4 : relation;
            if (base.getPlayerId() == chosenId) {
                one.setP1Relation(statusTemp);
            } else {
                one.setP2Relation(statusTemp);
            }

            // The item's relation fields are already changed at this point, even when the view
            // update below is skipped.
            View pageView = cardView.getSelectedView();
            if (pageView == null) {
                Logger.info("JudgesHandleNetPlayerDelegate", "updatePlayerStatusView getSelectedView() is null");
                return;
            }

            ViewHolder holder = (ViewHolder) pageView.getTag();
            if (holder != null) {
                AttractedButton rebindBtn = holder.getView(R.id.ktv_attracted_select);
                rebindBtn.setFollowStatus(statusTemp);
            }
        }
    }

    /**
     * When the flag is true, the side named by isLeftPlayer is highlighted: its icon jumps to 0.5
     * alpha, fades up to 1 and animates, the other icon stops and fades to 0.5, and the active
     * side's mask breathes. When the flag is false, both icons stop and are set to 0.5.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onPlayPausedChanged(boolean isPause) {
        if (cardView == null) {
            return;
        }

        View pageView = cardView.getSelectedView();
        // With no selected view, a true flag asks the deck to set up its active card; the visual
        // update is skipped in both cases.
        if (pageView == null) {
            Logger.info("JudgesHandleNetPlayerDelegate", "updatePlayerStatusView getSelectedView() is null isPlaying:" + isPause);
            if (isPause) {
                cardView.initActiveCard();
            }
            return;
        }

        Logger.info("JudgesHandleNetPlayerDelegate", "updatePlayerStatusView isPlaying:" + isPause + " playingHash:" + playingHash);
        ViewHolder holder = (ViewHolder) pageView.getTag();
        if (holder != null) {
            final PlayingAminView leftAnim = holder.getView(R.id.ktv_pause_image);
            // The card item is read from the left icon's tag.
            final JudgesMainItem centerItem = (JudgesMainItem) leftAnim.getTag();

            final PlayingAminView rightAnim = holder.getView(R.id.ktv_pause_image_other);

            View leftMask = holder.getView(R.id.ktv_judge_mask1);
            View rightMask = holder.getView(R.id.ktv_judge_mask2);

            centerItem.getOpusHash1();
            centerItem.getOpusHash2();

            // Equals 1 when the flag is true and 0.5 otherwise; the fades below aim at half of it,
            // which is 0.5 in the true branch.
            final float playDrawableAlpha = isPause ? 1f : 0.5f;
            if (isPause) {
                if (isLeftPlayer) {
                    // A zero-length step to 0.5 whose end handler fades to 1 over 500 ms (150 * 2
                    // + 200) and starts the icon animation. Clearing the listener right after that
                    // start stops the 500 ms fade from calling this handler again when it ends.
                    leftAnim.animate().alpha(playDrawableAlpha / 2).setDuration(0).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            leftAnim.animate().alpha(1f).setInterpolator(AnimConstants.INTERPOLATOR)
                                    .setDuration(150 * 2 + 200)
                                    .start();
                            leftAnim.animate().setListener(null);
                            leftAnim.startAnim();
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }
                    });
                    // The inactive side stops animating and fades to 0.5 over 500 ms; its listener
                    // removes itself when the fade ends.
                    rightAnim.stopAnim();
                    rightAnim.animate().alpha(playDrawableAlpha / 2).setInterpolator(AnimConstants.INTERPOLATOR)
                            .setDuration(150 * 2 + 200).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            rightAnim.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }
                    });
                    playBreathAnimation(leftMask);
                } else {
                    // Mirrors the left branch with the sides swapped, and first makes the right
                    // icon visible.
                    rightAnim.setVisibility(View.VISIBLE);
                    rightAnim.animate().alpha(playDrawableAlpha / 2).setDuration(0).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            rightAnim.animate().alpha(1f).setInterpolator(AnimConstants.INTERPOLATOR)
                                    .setDuration(150 * 2 + 200)
                                    .start();
                            rightAnim.animate().setListener(null);
                            rightAnim.startAnim();
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }
                    });
                    leftAnim.stopAnim();
                    leftAnim.animate().alpha(playDrawableAlpha / 2).setInterpolator(AnimConstants.INTERPOLATOR)
                            .setDuration(150 * 2 + 200).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            leftAnim.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }
                    });
                    playBreathAnimation(rightMask);
                }
            } else {
                // Both icons stop and drop to 0.5 at once, with no fade.
                leftAnim.stopAnim();
                rightAnim.stopAnim();
                leftAnim.setAlpha(playDrawableAlpha);
                rightAnim.setAlpha(playDrawableAlpha);
            }
        }

    }

    /**
     * Turns off cardView's on-layout flag, then inflates a new ktv_anim_breath set on each call
     * and runs it on the given view.
     */
    private void playBreathAnimation(View breathView) { // 正在播放状态的view
        cardView.setIsOnLayout(false);
        final AnimatorSet animationBreathY = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.ktv_anim_breath);
        animationBreathY.setTarget(breathView);
        animationBreathY.start();
    }

    /**
     * Enables voting and fires the finish callback if one is set. It always returns true, so
     * inside unregisterReceivers the condition becomes false and no further tick is posted.
     */
    private boolean registerCallReceivers() {
        voteEnabled = true;
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
        return true;
    }

    /**
     * Marks playback as running and starts the tick loop only while successCount is 0. It drops
     * any saved row for the current song so the lyric starts at row 0, may show the switch tips,
     * then runs the base refresh.
     */
    @Override
    protected void scheduleViewRefresh(String playingHash) {
        playing = true;
        if (successCount == 0) {
            removeTask(delayedCheck);
            unregisterReceivers();
        }

        JudgesMainItem mainItem = getCurrentItem();
        if (mainItem != null) {
            int songId = mainItem.getSongId();
            if (playIndexBySong.containsKey(songId)) {
                playIndexBySong.remove(songId);
                Logger.debug("JudgesHandleNetPlayerDelegate", "移除之前播放记录的索引 songId:" + songId);
            }
        }
        memoryLastPlayIndex = 0;
        unregisterHeadsetReceiver();
        super.scheduleViewRefresh(playingHash);
    }

    /**
     * 显示切换播放提示
     */
    private void unregisterHeadsetReceiver() {
        // Runs only after recordPlayIndex has set playTipsEnabled, and only until the tips manager
        // records the tip as shown. It fades the tip in over 120 ms, and 800 ms later marks it
        // shown and shakes it.
        if (playTipsEnabled && !JudgesTipsManager.getInstance().hasShownSwitchTips()) {
            final TextView switchTipsTv = getViewById(R.id.ktv_judge_switch_play_tips);
            if (switchTipsTv != null) {
                switchTipsTv.setAlpha(0);
                switchTipsTv.setVisibility(View.VISIBLE);
                switchTipsTv.animate().alpha(1.f).setDuration(120).start();
                switchTipsTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The posted task can run after the delegate has been torn down; in that
                        // case nothing is marked or animated.
                        if (!isAlive) {
                            return;
                        }
                        JudgesTipsManager.getInstance().markSwitchTipsShown();
                        shakeView(switchTipsTv);
                    }
                }, 800);
            }
        }
    }

    /**
     * Moves the view up 25 px and back, 800 ms per leg. A repeat count of 3 in REVERSE mode gives
     * four legs, about 3200 ms, after which the view fades out over 120 ms.
     */
    private void shakeView(final TextView target) {
        TranslateAnimation shakeAnim = new TranslateAnimation(0f,0f,0f,-25f);
        shakeAnim.setDuration(800);
        shakeAnim.setRepeatCount(3);
        shakeAnim.setRepeatMode(Animation.REVERSE);
        shakeAnim.setInterpolator(new LinearInterpolator());
        target.startAnimation(shakeAnim);
        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                target.animate().alpha(0f).setDuration(120).start();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Setting loadReported here means restoreLyricColor no longer treats the load as stalled; the
     * JUDGES_PLAY measurement is ended.
     */
    @Override
    protected void onPrepared(boolean isLeft, String hash) {
        super.onPrepared(isLeft, hash);
        loadReported = true;
        ApmManager.getInstance().end(ApmDataEnum.JUDGES_PLAY, -2);
    }

    /**
     * Closes the current buffering measurement as failed, then sorts the error code into one of
     * three JUDGES_PLAY error reports. Codes in none of the lists get no report here.
     */
    @Override
    protected void onErrorEvent(int errorCode, int extra) {
        super.onErrorEvent(errorCode, extra);
        ApmManager.getInstance().finish(ApmDataEnum.JUDGES_BUFFER, false);

        ApmManager.getInstance().end(ApmDataEnum.JUDGES_BUFFER, -2);
        if (errorCode == 6 || errorCode == 103 || errorCode == 111 || errorCode == 13 || errorCode == 15 || errorCode == 14) {
            ApmReport.reportError(ApmDataEnum.JUDGES_PLAY, "02", 1, false);
        } else if (errorCode == 108 || errorCode == 12 || errorCode == 112 || errorCode == 102
                || errorCode == 107
                || errorCode == 113
                || errorCode == 114
                || errorCode == 117) {
            ApmReport.reportError(ApmDataEnum.JUDGES_PLAY, "04", 2, false);
        } else if (errorCode == 2) {
            ApmReport.reportError(ApmDataEnum.JUDGES_PLAY, "04", 9, false);
        }
    }

    /**
     * Buffering is recorded only while playing, so loading before scheduleViewRefresh on a card is
     * not measured.
     */
    @Override
    protected void hideLoadingDelayed() {
        if (playing) {
            ApmManager.getInstance().finish(ApmDataEnum.JUDGES_BUFFER, true);
            ApmManager.getInstance().end(ApmDataEnum.JUDGES_BUFFER, -2);
        }
        super.hideLoadingDelayed();
    }

    /**
     * Each show while playing opens a buffering measurement and adds one to buf_cnt.
     */
    @Override
    protected void showLoadingDelayed() {
        if (playing) {
            ApmManager.getInstance().start(ApmDataEnum.JUDGES_BUFFER, -2);
            bufferCount ++;
        }
        super.showLoadingDelayed();
    }

    /**
     * Checks for an active card on every progress tick, before the base handles the progress.
     */
    @Override
    public void onProgressCallback(long playPosition, long duration) {
        registerHeadsetReceiver();
        super.onProgressCallback(playPosition, duration);
    }

    /**
     * Returns whether voting is allowed now; if not, it shows a toast and returns false. With both
     * counts at least 2, the toast gives the ticks still missing to 10, so 3 and 4 shows 3. At 10
     * or more it enables voting itself. Otherwise the general disabled tip is shown.
     */
    public boolean updatePlayViewFromSong() {
        if (voteEnabled) {
            return true;
        }
        boolean enabled;
        String message;
        if (successCount >= 2 && otherCount >= 2) {
            int countNum = 10 - (successCount + otherCount);
            if (countNum <= 0) {
                voteEnabled = true;
                Logger.debug("JudgesHandleNetPlayerDelegate", "enableVoted 已经播放了10秒了!");
                return true;
            } else {
                message = context.getString(R.string.ktv_judges_voted_enable_tips, countNum);
            }
        } else {
            message = context.getString(R.string.ktv_judge_disable_voted_tips);
        }
        enabled = false;
        ToastUtil.show(context, message);

        return enabled;
    }

    /**
     * Posts the next delayedCheck one second later, unless voting is already enabled and an
     * adapter is set. When both counts are at least 2 and the sum is at least 10,
     * registerCallReceivers runs instead and stops the loop. Example: 6 and 4 enables voting,
     * while 9 and 1 keeps ticking because one side is below 2.
     */
    private void unregisterReceivers() {
        if ((judgesAdapter == null || !voteEnabled)
                && (successCount < 2 || otherCount < 2 || successCount + otherCount < 10
                || !registerCallReceivers())) {
            postDelayed(delayedCheck, 1000L);
        }
    }

    /**
     * Stops buffer counting and commits JUDGES_PLAY as a success, with buf_cnt attached.
     */
    @Override
    protected void onPlayComplete() {
        playing = false;
        ApmManager.getInstance().addParam(ApmDataEnum.JUDGES_PLAY, "buf_cnt", "" + bufferCount);
        ApmManager.getInstance().finish(ApmDataEnum.JUDGES_PLAY, true);
        ApmManager.getInstance().commit(ApmDataEnum.JUDGES_PLAY, -2);
        super.onPlayComplete();
    }

    /**
     * Downloads the lyric for currentItem, not the top card, reusing one LyricLoadCallback; the
     * result arrives in onLyricFileLoaded or onLyricLoadFailed. Nothing happens without an item or
     * a song hash, and timeOffset is reset before the download starts.
     */
    public void refreshPlayViewLater() {

        if (lyricCallback == null) {
            lyricCallback = new LyricLoadCallback(this);
        }

        if (currentItem == null) {
            Logger.debug("JudgesHandleNetPlayerDelegate", "loadLyric mJudgesMainItem is null");
            return;
        }

        String hashKey = currentItem.getSongHash();
        Logger.info("JudgesHandleNetPlayerDelegate", "loadLyric hashKey :" + hashKey);
        if (TextUtils.isEmpty(hashKey)) {
            return;
        }

        timeOffset = 0 ;
        LyricDownloader.downloadLyric(context, currentItem.getSongId(), currentItem.getSingerName(), currentItem.getSongName(), currentItem.getPlayTime(), hashKey, lyricCallback);
    }

    /**
     * Forwards the error code to the load callback and files a JUDGES_PLAY error report.
     */
    @Override
    protected void onLyricLoadFailed(int errorCode) {
        Logger.debug("JudgesHandleNetPlayerDelegate", "loadLyric fail");
        if (loadCallback != null) {
            loadCallback.onLoadFailed(errorCode);
        }
        ApmReport.reportError(ApmDataEnum.JUDGES_PLAY, "03", 5, false);
    }

    /**
     * Recording currentItem as lyricItem makes startPlaying play directly next time. The callback
     * is told only when a lyric manager exists, and its onLoaded is expected to go on to
     * initLyricIndex.
     */
    @Override
    protected void onLyricFileLoaded(String filePath, String transPath) {
        Logger.info("JudgesHandleNetPlayerDelegate", "loadLyric success filePath:" + filePath);
        lyricItem = currentItem;
        if (lyricManager != null && loadCallback != null) {
            loadCallback.onLoaded(currentItem, filePath);
        }
    }

    /**
     * Closes the previous card's measurement through isEvenRow, then opens a new JUDGES_PLAY
     * measurement and resets bufferCount and playing.
     */
    public void onEventMainThread(JudgesCardChangeEvent event) {
        isEvenRow();
        ApmManager.getInstance().start(ApmDataEnum.JUDGES_PLAY, -2);
        ApmManager.getInstance().start(ApmDataEnum.JUDGES_PLAY, -2);
        bufferCount = 0;
        playing = false;
    }

    /**
     * True when startTime is set, at least 5000 ms have passed since it, and onPrepared has not
     * run. Example: a startTime of 1000 and a current time of 7000 with no prepare gives true.
     */
    private boolean restoreLyricColor() {
        return startTime != 0 && System.currentTimeMillis() - startTime >= 5 * 1000 && !loadReported;
    }

    /**
     * If restoreLyricColor holds, JUDGES_PLAY is closed as a failure with an error report;
     * otherwise it is closed as a success and committed with buf_cnt.
     */
    private void isEvenRow() {
        if (restoreLyricColor()) {
            ApmManager.getInstance().finish(ApmDataEnum.JUDGES_PLAY, false);
            ApmReport.reportError(ApmDataEnum.JUDGES_PLAY, "00", 7, false);
        } else {
            ApmManager.getInstance().finish(ApmDataEnum.JUDGES_PLAY, true);
            ApmManager.getInstance().addParam(ApmDataEnum.JUDGES_PLAY, "buf_cnt", "" + bufferCount);
            ApmManager.getInstance().commit(ApmDataEnum.JUDGES_PLAY, -2);
        }
    }

    /**
     * The stall check runs before the base destroy, feeding setKeepPlaying, and again after it,
     * deciding the report. The queued tick and all saved rows are then dropped.
     */
    @Override
    public void onDestroy() {
        setKeepPlaying(restoreLyricColor());
        super.onDestroy();
        isEvenRow();

        removeTask(delayedCheck);

        if (playIndexBySong != null) {
            playIndexBySong.clear();
        }
    }

    public void loadPlayHashes() {
        if (judgesAdapter != null) {
            judgesAdapter.loadPlayHashes();
        }
    }



    /**
     * Resets the whole vote gate: the queued tick, both counts and voteEnabled.
     */
    @Override
    public void resetPlayState() {
        super.resetPlayState();

        removeTask(delayedCheck);
        successCount = 0;
        voteEnabled = false;
        otherCount = 0;
    }

    /**
     * Returns the tag of the selected card view, or null when there is no deck or no selection.
     */
    @Override
    protected ViewHolder getViewAdapter() {
        ViewHolder holder = null;
        if (cardView != null) {
            View pageView = cardView.getSelectedView();
            if (pageView == null) {
                Logger.info("JudgesHandleNetPlayerDelegate", "getCurrentDataViewHolder getSelectedView() is null");
            } else {
                holder = (ViewHolder) pageView.getTag();
            }
        }
        return holder;
    }

    /**
     * Refills the base songInfo from the top card on each call, using the card fields exactly as
     * assigned below, with vote rates as the left and right volumes. An empty list leaves the
     * previous values. Returns null while songInfo is unset.
     */
    @Override
    protected PlaySongInfo getPlaySong() {

        if (songInfo == null) {
            return null;
        }

        if (judgesList != null && judgesList.size() > 0) {
            JudgesMainItem judgesMainItem = judgesList.get(0);
            String songHash1 = judgesMainItem.getOpusHash1();
            String songHash2 = judgesMainItem.getOpusHash2();
            float leftVolume = judgesMainItem.getVoteRate1();
            float rightVolume = judgesMainItem.getVoteRate2();

            songInfo.opusHash1 = songHash1;
            songInfo.opusHash2 = songHash2;
            songInfo.leftVolume = leftVolume;
            songInfo.rightVolume = rightVolume;
            songInfo.coverUrl = judgesMainItem.getSongName();
            songInfo.hashKey = judgesMainItem.getSongHash();
            songInfo.songId = judgesMainItem.getSongId();
            songInfo.songType = judgesMainItem.getPlayTime();
            songInfo.songName = judgesMainItem.getSingerName();
        }
        return songInfo;
    }

    /**
     * A seek that the base accepts also turns off the deck's on-layout flag.
     */
    @Override
    protected boolean onSeekBarStart(SeekBar bar) {
        boolean started = super.onSeekBarStart(bar);
        if (started && cardView != null) {
            cardView.setIsOnLayout(false);
        }
        return started;
    }

    /**
     * The top of judgesList, or null when the list is missing or empty.
     */
    private JudgesMainItem getCurrentItem() {
        return judgesList != null && judgesList.size() > 0 ? judgesList.get(0) : null;
    }

    /**
     * Enables the switch tips. If the top card has a lyric and a non-zero last progress, it stores
     * the row at that progress, adjusted by timeOffset, under the song id; initLyricIndex later
     * resumes from the row after it.
     */
    public void recordPlayIndex() {
        playTipsEnabled = true;

        JudgesMainItem item = getCurrentItem();
        if (item != null && lyric != null && lastProgress != 0) {
            int memoryPlayIndex = LyricRowUtil.getRowIndex(lyric, lastProgress, null, null, timeOffset);
            int songId = item.getSongId();
            Logger.debug("JudgesHandleNetPlayerDelegate", "memoryPlayIndex:" + memoryPlayIndex + " songId:" + songId);
            playIndexBySong.put(songId, memoryPlayIndex);
        }
    }
}

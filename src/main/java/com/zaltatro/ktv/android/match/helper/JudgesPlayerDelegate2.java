/*
 * Binds one two-opus PK item and its list row to the two-track player that the base class owns,
 * and keeps the row's play controls in step with playback. bindPkInfo is the entry point. It
 * checks the network and whether the lyric and player are ready, then loads the lyric, switches
 * away from a previously bound item, or starts and resumes playback. Its viewHolder and pkInfo
 * fields are the shared state: onPlayPausedChanged reads them to fade the left and right pause
 * buttons and the p1 and p2 ready labels, and getPlaySong copies pkInfo and song into the base
 * class's songInfo. A visible dark shadow marks a row as idle, so bindPlayViews hides it before it
 * updates the play state.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.match.adapter.AnimConstants;
import com.zaltatro.ktv.android.match.widget.PlayingAminView;

public class JudgesPlayerDelegate2 extends BaseTwoNetPlayerDelegate {

    private com.zaltatro.ktv.android.match.adapter.JudgesPlayListener listener;

    private Song song;
    /**
     * The PK item currently bound. bindPkInfo compares it by reference to detect a switch to a
     * different item, and getPlaySong and onPlayPausedChanged read it.
     */
    private SongMatchPKInfo pkInfo;
    /**
     * Row views of the bound item. onPlayPausedChanged returns early while this is null, and
     * getViewAdapter hands it to the base class.
     */
    private com.zaltatro.ktv.android.common.adapter.ViewHolder viewHolder;

    public JudgesPlayerDelegate2(KtvBaseFragment context, Song song, com.zaltatro.ktv.android.match.adapter.JudgesPlayListener listener) {
        super(context);
        this.listener = listener;
        this.song = song;
    }

    /**
     * Resets the base-class play state and view with position 0. bindPkInfo calls it when it
     * switches to a different PK item.
     */
    public void updatePlayViewFromSong() {
        resetPlayState();
        resetView(0);
    }

    /**
     * Binds an item in up to three outcomes: no network shows a toast and stores nothing; an
     * unready lyric or player stores the item and starts the online lyric load; otherwise playback
     * starts or resumes for this item.
     */
    public void bindPkInfo(SongMatchPKInfo pkInfo, com.zaltatro.ktv.android.common.adapter.ViewHolder viewHolder) {
        // 1先判断网络状态能否是显示播放条目是播放
        if (!ActivityUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, R.string.ktv_no_network);
            return;
        } else if (lyric == null || isPlayerNotReady()) {
            /* 判断歌词是否下载下载其他信息 */
            this.viewHolder = viewHolder;
            this.pkInfo = pkInfo;
            // The song must be passed to the constructor. The fields above are already assigned
            // when this throws.
            if (song == null) {
                throw new RuntimeException("You must setSong method value");
            }
            // Playback is not started in this call; it returns right after the load begins.
            loadLyricOnline();
            return;
        }
        // Compared by reference, so a different object with the same data still counts as a
        // switch. The old row's views and the shared progress state are reset before the new row
        // is stored.
        if (this.pkInfo != null && this.pkInfo != pkInfo) {
            updatePlayViewFromSong();
            resetPlayViews(this.viewHolder);
            playingHash = null;
            lastProgress = -1;
            playingRowIndex = 0;
        }
        this.viewHolder = viewHolder;
        this.pkInfo = pkInfo;

        // A paused player is resumed where it stopped; otherwise a fresh delayed start is
        // scheduled.
        if (isPaused) {
            startPlaying();
        } else {
            // 如果还没播的话
            delayedPlay();
        }
    }

    @Override
    public void onPlayPausedChanged(boolean isPlaying) {
        if (viewHolder == null) {
            Logger.debug("JudgesHandleNetPlayerDelegate", "updatePlayerStatusView playDataViewHolder is null isPlaying:"
                    + isPlaying);
            return;
        }
        Logger.debug("JudgesHandleNetPlayerDelegate", "updatePlayerStatusView isPlaying:" + isPlaying + " playingHash:"
                + playingHash);
        // Local final copy, so every view in this call comes from the same row.
        final com.zaltatro.ktv.android.common.adapter.ViewHolder viewHolder = this.viewHolder;
        if (pkInfo == null) {
            return;
        }
        ImageView shadowImg = (ImageView) viewHolder.getView(R.id.ktv_match_pk_detail_bg_shadow);
        // A visible shadow means resetPlayViews has put this row back to idle, so its play state
        // is left alone.
        if (shadowImg.getVisibility() == View.VISIBLE) {// 如果当前View是黑色阴影不处理播放状态
            Logger.debug("JudgesHandleNetPlayerDelegate", "不是当前播放的项View");
            return;
        }
        final ImageButton pauseImg = (ImageButton) viewHolder.getView(R.id.ktv_pause_image);// 播放暂停图片
        final ImageButton pauseImgOther = (ImageButton) viewHolder.getView(R.id.ktv_pause_image_other);// 播放暂停图片
        TextView p1Ready = (TextView) viewHolder.getView(R.id.ktv_p1_ready);
        TextView p2Ready = (TextView) viewHolder.getView(R.id.ktv_p2_ready);

        pkInfo.getOpusHash1();
        pkInfo.getOpusHash2();

        // Only the last branch uses this, and there isPlaying is false, so it is always GONE.
        int visible = isPlaying ? View.VISIBLE : View.GONE;// 判断pause按钮的显示

        // Left track playing: the left pause button fades in, the right one fades out, and the
        // labels cross-fade toward p2.
        if (isPlaying && isLeftPlayer) {
            pauseImg.setVisibility(View.VISIBLE);
            // A zero-length fade to 0 makes the button transparent before the 500 ms fade to 1 in
            // onAnimationEnd, so it appears gradually even if it was opaque before.
            pauseImg.animate().alpha(0f).setDuration(0).setListener(new Animator.AnimatorListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    pauseImg.animate().alpha(1f).setInterpolator(AnimConstants.INTERPOLATOR).setDuration(500).start();
                    // View.animate() returns the same animator each time and it keeps its
                    // listener, so the listener is cleared here. Otherwise later animations on
                    // this button would rerun this callback.
                    pauseImg.animate().setListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            // Hidden as INVISIBLE only once the 500 ms fade ends. The mirror branch below hides
            // the left button as GONE instead.
            pauseImgOther.animate().alpha(0f).setInterpolator(AnimConstants.INTERPOLATOR).setDuration(500).setListener(new Animator.AnimatorListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    pauseImgOther.setVisibility(View.INVISIBLE);
                    pauseImgOther.animate().setListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            crossfadeTexts(p1Ready, p2Ready, true, 500);
        } else if (isPlaying) {
            pauseImgOther.setVisibility(View.VISIBLE);
            pauseImgOther.animate().alpha(0f).setDuration(0).setListener(new Animator.AnimatorListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    pauseImgOther.animate().alpha(1f).setInterpolator(AnimConstants.INTERPOLATOR).setDuration(500).start();
                    pauseImgOther.animate().setListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            pauseImg.animate().alpha(0f).setInterpolator(AnimConstants.INTERPOLATOR).setDuration(500).setListener(new Animator.AnimatorListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    pauseImg.setVisibility(View.GONE);
                    pauseImg.animate().setListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            crossfadeTexts(p1Ready, p2Ready, false, 500);
        } else {
            pauseImgOther.setVisibility(visible);
            pauseImg.setVisibility(visible);
            p1Ready.setAlpha(0F);
            p2Ready.setAlpha(0F);
        }
    }

    /**
     * Fades in the label of the other track while another row remains, otherwise hides both at
     * once. With rowCount 4 and playingRowIndex 2, 3 < 4 holds and the labels fade; at index 3, 4
     * < 4 fails and both go to alpha 0 immediately.
     */
    private void crossfadeTexts(TextView p1Ready, TextView p2Ready, boolean isLeft, int duration) {
        if (isLeft) {
            if (playingRowIndex + 1 < rowCount) {
                p1Ready.animate().alpha(0f).setInterpolator(AnimConstants.INTERPOLATOR).setDuration(duration).start();
                p2Ready.animate().alpha(1f).setInterpolator(AnimConstants.INTERPOLATOR).setDuration(duration).start();
            } else {
                p1Ready.animate().alpha(0f).setDuration(0).start();
                p2Ready.animate().alpha(0f).setDuration(0).start();
            }
        } else {
            if (playingRowIndex + 1 < rowCount) {
                p1Ready.animate().alpha(1f).setInterpolator(AnimConstants.INTERPOLATOR).setDuration(duration).start();
                p2Ready.animate().alpha(0f).setInterpolator(AnimConstants.INTERPOLATOR).setDuration(duration).start();
            } else {
                p1Ready.animate().alpha(0f).setDuration(0).start();
                p2Ready.animate().alpha(0f).setDuration(0).start();
            }
        }

    }

    @Override
    protected void seekLyricTo(long position) {
    }

    @Override
    protected PlaySongInfo getPlaySong() {
        PlaySongInfo result = null;
        if (songInfo == null) {
            return result;
        }

        // The two vote rates become the left and right track volumes; when pkInfo is null the
        // previous values in songInfo are kept.
        if (pkInfo != null) {
            String hash1, hash2;
            float volume1, volume2;
            hash1 = pkInfo.getOpusHash1();
            hash2 = pkInfo.getOpusHash2();
            volume1 = pkInfo.getVoteRate1();
            volume2 = pkInfo.getVoteRate2();
            songInfo.opusHash1 = hash1;
            songInfo.opusHash2 = hash2;
            songInfo.leftVolume = volume1;
            songInfo.rightVolume = volume2;
            songInfo.coverUrl = pkInfo.getSongName();
        }
        if (song != null) {
            songInfo.hashKey = song.getHashKey();
            songInfo.songId = song.getSongId();
            songInfo.songType = song.getPlayTime();
            songInfo.songName = song.getSingerName();
        }
        result = songInfo;
        return result;
    }

    @Override
    protected com.zaltatro.ktv.android.common.adapter.ViewHolder getViewAdapter() {
        return viewHolder == null ? null : viewHolder;
    }

    @Override
    protected void stopPlayingAnim() {
        PlayingAminView leftView = (PlayingAminView) getViewById(R.id.ktv_pause_image);
        PlayingAminView rightView = (PlayingAminView) getViewById(R.id.ktv_pause_image_other);
        if (leftView != null && rightView != null) {
            leftView.stopAnim();
            rightView.stopAnim();
            leftView.setVisibility(View.INVISIBLE);
            rightView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts a row back to idle: the play panel is collapsed, the centre play image and the expand
     * button are shown, both pause buttons and labels are hidden, and the shadow is shown. A null
     * holder is ignored.
     */
    public void resetPlayViews(final com.zaltatro.ktv.android.common.adapter.ViewHolder viewHolder) {
        if (viewHolder != null) {
            RelativeLayout judgesPlyLayout = (RelativeLayout) viewHolder.getView(R.id.ktv_match_detail_play);
            ImageView mPlayImage = (ImageView) viewHolder.getView(R.id.ktv_pk_center_play);
            ImageViewCompat playImgRawClose = (ImageViewCompat) viewHolder.getView(R.id.ktv_play_img);
            ImageViewCompat playImgRawOpen = (ImageViewCompat) viewHolder.getView(R.id.ktv_pause_img);

            // 默认显示展开播放按钮
            playImgRawClose.setVisibility(View.GONE);
            playImgRawOpen.setVisibility(View.VISIBLE);

            ImageButton pauseImage1 = (ImageButton) viewHolder.getView(R.id.ktv_pause_image);
            pauseImage1.setVisibility(View.GONE);
            ImageButton pauseImage2 = (ImageButton) viewHolder.getView(R.id.ktv_pause_image_other);
            pauseImage2.setVisibility(View.GONE);

            TextView p1ReadyText = (TextView) viewHolder.getView(R.id.ktv_p1_ready);
            p1ReadyText.setAlpha(0f);
            TextView p2ReadyText = (TextView) viewHolder.getView(R.id.ktv_p2_ready);
            KGSeekBar kgSeekBar = (KGSeekBar) viewHolder.getView(R.id.play_seek);
            // The seek listener is attached again, so the bar in a recycled row still reports to
            // this delegate.
            kgSeekBar.setOnSeekBarChangeListener(seekBarListener);
            p2ReadyText.setAlpha(0f);
            judgesPlyLayout.setVisibility(View.GONE);
            mPlayImage.setVisibility(View.VISIBLE);

            ImageView shadowView = (ImageView) viewHolder.getView(R.id.ktv_match_pk_detail_bg_shadow);
            // This shadow makes onPlayPausedChanged ignore the row until bindPlayViews hides it
            // again.
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the play panel for a row and stores it as the bound row, even when it is null. The
     * pause buttons are only updated when playingHash is set.
     */
    public void bindPlayViews(com.zaltatro.ktv.android.common.adapter.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        if (viewHolder != null) {
            RelativeLayout mPlayLayout = (RelativeLayout) viewHolder.getView(R.id.ktv_match_detail_play);
            ImageView mPlayCenterImage = (ImageView) viewHolder.getView(R.id.ktv_pk_center_play);
            ImageViewCompat playImgRawClose = (ImageViewCompat) viewHolder.getView(R.id.ktv_play_img);
            ImageViewCompat playImgRawOpen = (ImageViewCompat) viewHolder.getView(R.id.ktv_pause_img);
            mPlayLayout.setVisibility(View.VISIBLE);
            ImageView mShadowImg = (ImageView) viewHolder.getView(R.id.ktv_match_pk_detail_bg_shadow);
            // The shadow must be hidden before onPlayPausedChanged is called below, or that call
            // would treat the row as idle and return early.
            mShadowImg.setVisibility(View.GONE);
            // A status other than 5 shows the close image and applies the paused look; status 5
            // applies the playing look and shows the open image.
            if (getCurrentPlayer().getPlayStatus() != 5) {
                playImgRawClose.setVisibility(View.VISIBLE);
                playImgRawOpen.setVisibility(View.GONE);
                if (playingHash != null) {
                    onPlayPausedChanged(false);
                }
            } else {
                if (playingHash != null) {
                    onPlayPausedChanged(true);
                }
                playImgRawClose.setVisibility(View.GONE);
                playImgRawOpen.setVisibility(View.VISIBLE);
            }
            KGSeekBar kgSeekBar = (KGSeekBar) viewHolder.getView(R.id.play_seek);
            kgSeekBar.setOnSeekBarChangeListener(seekBarListener);
            // The centre play image uses INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            mPlayCenterImage.setVisibility(View.INVISIBLE);
        }
    }

}

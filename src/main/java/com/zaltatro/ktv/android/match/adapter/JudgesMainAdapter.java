/*
 * Binds the voting page's PK cards and routes their taps. renderData fills each card from its
 * JudgesMainItem: song line, masks, playing marks from playingHash, the vote panel's visible set
 * from item.isSelect() and, when voted, the chosen singer through bindVoted; rendering position 0
 * with a new item posts JudgesCardChangeEvent. Each clickable child carries its holder under
 * ktv_judges_card_holder and the item sits on the ktv_pause_image tag, so onClick finds both; play
 * and pause go to the JudgesPlayerDelegate and other taps to the ItemClickListener. vote() binds
 * the same chosen-singer views as bindVoted and then runs the enter animation.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.JudgeMasks;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.animation.leonids.ParticleField;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.match.adapter.listener.VoteCompleteListener;
import com.zaltatro.ktv.android.match.event.JudgesCardChangeEvent;
import com.zaltatro.ktv.android.match.helper.JudgeVoteAnimator;
import com.zaltatro.ktv.android.match.helper.JudgesPlayerDelegate;
import com.zaltatro.ktv.android.match.helper.MatchHelperUtil;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.match.widget.WaterWaveView;
import com.zaltatro.ktv.android.match.widget.explosion.ExplosionField;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Random;

/**
 * The PK cards of the voting page, the first item on top. A card shows the song, the two masked
 * singers with their vote stars, the play controls of the player delegate and, once voted, the
 * singer voted for with the support and the follow button. Taps on the stars and masks go to the
 * item click listener; each card's ViewHolder is its tag.
 */
public class JudgesMainAdapter extends BaseMatchAdapter<JudgesMainItem> implements View.OnClickListener {

    /**
     * Gets taps on the masks and stars with the card's item, its holder and the tapped view's id.
     */
    public interface ItemClickListener {
        void onChildClick(JudgesMainItem item, ViewHolder holder, int viewId);
    }

    /**
     * All the children the holder looks up; one array serves every position since every card uses
     * one layout.
     */
    private static final int[] IDS = {R.id.ktv_judge_song_name, R.id.ktv_judge_mask1, R.id.ktv_judge_mask2,
            R.id.ktv_match_select_star, R.id.ktv_match_select_star_other, R.id.ktv_pause_image,
            R.id.ktv_pause_image_other, R.id.ktv_attracted_select, R.id.ktv_judge_switch_play_tips, R.id.ktv_pause_img,
            R.id.ktv_play_img, R.id.ktv_play_buff_loading, R.id.lyric_view, R.id.play_seek, R.id.start_tv, R.id.end_tv,
            R.id.ktv_judge_vote_scale, R.id.ktv_judge_vote_texts, R.id.ktv_judge_vote_clip, R.id.ktv_judge_vote_badge,
            R.id.ktv_judge_vote_hidden_icon, R.id.ktv_judge_vote_spin, R.id.ktv_judge_vote_fade, R.id.ktv_judge_vote_head,
            R.id.ktv_judge_vote_pulse, R.id.ktv_judge_vote_particles, R.id.ktv_judge_vote_particle_field,
            R.id.ktv_judge_vote_title, R.id.ktv_judge_vote_subtitle, R.id.ktv_judge_vote_morph, R.id.ktv_judge_vote_fly,
            R.id.ktv_judge_vote_explosion, R.id.ktv_judge_vote_left, R.id.ktv_judge_vote_right,
            R.id.ktv_judge_vote_nickname, R.id.ktv_judge_vote_result, R.id.ktv_judge_vote_wave};

    private final f imageLoader;
    /**
     * Draws each card's mask pair in setJudgeMasks.
     */
    private final Random random = new Random();
    private int matchId;
    private JudgesPlayerDelegate delegate;
    private ItemClickListener itemClickListener;
    /**
     * Compared with each card's two opus hashes; null marks no side.
     */
    private String playingHash;
    private LyricManager lyricManager;
    private JudgeVoteAnimator voteAnimator;
    /**
     * Last item rendered at position 0, compared by identity so the event fires once per new top
     * card rather than on each re-render.
     */
    private JudgesMainItem topItem;

    public JudgesMainAdapter(Context context, f imageLoader, List<JudgesMainItem> items) {
        super(context, items);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.imageLoader = imageLoader;
    }

    /** The signed-in judge; the follow button is hidden for the judge's own side. */
    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public void setDelegate(JudgesPlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Gives the cards without masks two of them. */
    public void setJudgeMasks(JudgeMasks masks) {
        // A pair is drawn for every item, even those that keep their masks. Only the first mask is
        // checked: a card with mask1 set keeps both, whatever mask2 holds, and a null pair leaves
        // the item as is.
        for (JudgesMainItem item : mList) {
            String[] pair = MatchHelperUtil.randomMasks(random, masks);
            if (StringUtil.isEmpty(item.getHeadMask1()) && pair != null) {
                item.setHeadMask1(pair[0]);
                item.setHeadMask2(pair[1]);
            }
        }
        // Redraws all cards so the new masks load.
        notifyDataSetChanged();
    }

    /** The opus heard now; its side's playing mark shows. */
    public void setPlayingHash(String playingHash) {
        // No redraw here: the marks change on each card's next renderData.
        this.playingHash = playingHash;
    }

    /** The top card's hashes play from the start: no side is marked. */
    public void loadPlayHashes() {
        playingHash = null;
    }

    public void setLyricManager(LyricManager lyricManager) {
        this.lyricManager = lyricManager;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.ktv_judges_main_item, parent, false);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return IDS;
    }

    @Override
    public void renderData(int position, View view, ViewHolder holder) {
        JudgesMainItem item = getItemT(position);
        // Only position 0 holding a different item object posts; re-rendering the same top card,
        // or rendering other positions, posts nothing. The first non-null top item posts since
        // topItem starts null.
        if (position == 0 && item != topItem) {
            topItem = item;
            EventBus.getDefault().post(new JudgesCardChangeEvent());
        }
        TextView songName = holder.getView(R.id.ktv_judge_song_name);
        songName.setText(mContext.getString(R.string.ktv_judges_song_name, item.getSongName(), item.getSingerName()));
        loadMask(holder.<ImageViewCompat>getView(R.id.ktv_judge_mask1), item.getHeadMask1());
        loadMask(holder.<ImageViewCompat>getView(R.id.ktv_judge_mask2), item.getHeadMask2());
        // The item rides on this view's tag; onClick reads it from here, so this view has to stay
        // in IDS.
        holder.getView(R.id.ktv_pause_image).setTag(item);
        // equals is called on the item's hashes, so a null playingHash leaves both marks hidden.
        holder.getView(R.id.ktv_pause_image).setVisibility(item.getOpusHash1().equals(playingHash) ? View.VISIBLE : View.INVISIBLE);
        holder.getView(R.id.ktv_pause_image_other).setVisibility(item.getOpusHash2().equals(playingHash) ? View.VISIBLE : View.INVISIBLE);
        // Each tappable child is tagged with the holder so onClick can get back to the card; a
        // recycled holder re-tags the same views with itself.
        for (int id : new int[] {R.id.ktv_judge_mask1, R.id.ktv_judge_mask2, R.id.ktv_match_select_star,
                R.id.ktv_match_select_star_other, R.id.ktv_play_img, R.id.ktv_pause_img}) {
            holder.getView(id).setTag(R.id.ktv_judges_card_holder, holder);
            holder.getView(id).setOnClickListener(this);
        }
        // The seek listener is set only once a delegate exists; cards rendered before that get
        // none until rendered again.
        if (delegate != null) {
            holder.<SeekBar>getView(R.id.play_seek).setOnSeekBarChangeListener(delegate.seekBarListener);
        }
        boolean voted = item.isSelect();
        // Unvoted cards show the vote choices and titles; their translation and alpha are put back
        // at rest on every render, voted or not, so a recycled card starts from a clean state.
        for (int id : new int[] {R.id.ktv_judge_vote_left, R.id.ktv_judge_vote_right, R.id.ktv_judge_vote_title,
                R.id.ktv_judge_vote_subtitle}) {
            holder.getView(id).setVisibility(voted ? View.INVISIBLE : View.VISIBLE);
            holder.getView(id).setTranslationX(0);
            holder.getView(id).setTranslationY(0);
            holder.getView(id).setAlpha(1f);
        }
        // The voted-state views show exactly when the card is voted, the opposite of the set
        // above.
        for (int id : new int[] {R.id.ktv_judge_vote_texts, R.id.ktv_judge_vote_fade, R.id.ktv_judge_vote_morph,
                R.id.ktv_judge_vote_head}) {
            holder.getView(id).setVisibility(voted ? View.VISIBLE : View.INVISIBLE);
        }
        if (voted) {
            // The chosen side is the first player when his id equals getSelectedPid, else the
            // second; the relation is picked the same way.
            boolean first = item.getPlayerBase1().getPlayerId() == item.getSelectedPid();
            bindVoted(holder, first ? item.getPlayerBase1() : item.getPlayerBase2(),
                    first ? item.getP1Relation() : item.getP2Relation(), item.getSupportRate(), item.getVoterNum());
        }
    }

    private void loadMask(final ImageViewCompat maskView, String mask) {
        // The default image shows at once, so a recycled view never keeps the last card's mask
        // while loading or when mask is empty.
        maskView.setImageResource(R.drawable.ktv_judges_mask_default);
        // A fresh token marks this request and a response is shown only if the view still carries
        // it, so a late answer for a mask the view no longer shows is dropped. The mask1 id is
        // just the tag key, for both mask views.
        final Object token = new Object();
        maskView.setTag(R.id.ktv_judge_mask1, token);
        // Empty mask: the default stays and no load starts; the new token already voids any load
        // still running.
        if (StringUtil.isEmpty(mask)) {
            return;
        }
        imageLoader.a(StringUtil.toImageUrl(mask), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // A null bitmap is ignored; the default stays until a response brings one.
                if (response.getBitmap() != null && maskView.getTag(R.id.ktv_judge_mask1) == token) {
                    maskView.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /** The singer voted for, the support and the follow button. */
    private void bindVoted(ViewHolder holder, PlayerBase voted, int relation, int supportRate, int voterNum) {
        NetworkImageView head = holder.getView(R.id.ktv_judge_vote_head);
        head.setImageRound(true);
        head.setDefaultImageResId(R.drawable.icon_singer_image_default);
        head.setErrorImageResId(R.drawable.icon_singer_image_default);
        head.setImageUrl(StringUtil.getHeadImgUrl(voted.getHeadImg()), imageLoader);
        holder.<TextView>getView(R.id.ktv_judge_vote_nickname).setText(voted.getNickname());
        holder.<TextView>getView(R.id.ktv_judge_vote_result).setText(
                mContext.getString(R.string.ktv_judges_vote_result, supportRate, voterNum));
        AttractedButton attracted = holder.getView(R.id.ktv_attracted_select);
        attracted.setUserId(voted.getPlayerId());
        attracted.setSex(voted.getSex());
        attracted.setPortal(1);
        attracted.applyFollowStatus(relation);
        attracted.setFollowStatus(relation);
        // INVISIBLE keeps the button's space in the layout.
        attracted.setVisibility(voted.getPlayerId() == matchId ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows the vote on the card: the singer voted for with the support, through the vote
     * animation; the listener hears when it ends.
     */
    public void vote(ViewHolder holder, String headImg, String nickName, PlayerBase other, int relation, int selectPid,
            int supportRate, boolean isMale, int voterNum, VoteCompleteListener listener) {
        // The end state is bound first, so the views the animation reveals already hold the singer
        // and the support.
        bindVoted(holder, other, relation, supportRate, voterNum);
        holder.<WaterWaveView>getView(R.id.ktv_judge_vote_wave).startWave();
        // One animator is made on the first vote and reused for later cards.
        if (voteAnimator == null) {
            voteAnimator = new JudgeVoteAnimator(mContext, new LinearInterpolator());
        }
        View card = holder.getView(R.id.ktv_judge_vote_clip);
        // Width of the clip view, read now; before layout it is 0 and every offset passed below is
        // 0. The animation gets width, -width and -width / 2: a 600 px card gives 600, -600 and
        // -300.
        float width = card.getWidth();
        voteAnimator.playEnterAnimation(listener, holder.<RelativeLayout>getView(R.id.ktv_judge_vote_scale),
                holder.<RelativeLayout>getView(R.id.ktv_judge_vote_texts),
                holder.<RelativeLayout>getView(R.id.ktv_judge_vote_clip),
                holder.<ImageView>getView(R.id.ktv_judge_vote_badge),
                holder.<ImageView>getView(R.id.ktv_judge_vote_hidden_icon), holder.getView(R.id.ktv_judge_vote_spin),
                holder.<RelativeLayout>getView(R.id.ktv_judge_vote_fade),
                holder.<NetworkImageView>getView(R.id.ktv_judge_vote_head),
                holder.<ImageView>getView(R.id.ktv_judge_vote_pulse),
                holder.<RelativeLayout>getView(R.id.ktv_judge_vote_particles),
                holder.<ParticleField>getView(R.id.ktv_judge_vote_particle_field), other.getIsStar() == 1,
                holder.<TextView>getView(R.id.ktv_judge_vote_title), holder.<TextView>getView(R.id.ktv_judge_vote_subtitle),
                holder.<RelativeLayout>getView(R.id.ktv_judge_vote_morph),
                holder.<ImageViewCompat>getView(R.id.ktv_judge_vote_fly),
                holder.<ExplosionField>getView(R.id.ktv_judge_vote_explosion), width, -width, -width / 2,
                holder.<RelativeLayout>getView(R.id.ktv_judge_vote_right),
                holder.<RelativeLayout>getView(R.id.ktv_judge_vote_left));
    }

    @Override
    public void onClick(View v) {
        // Each view with this listener was tagged with its holder in renderData, and the holder's
        // pause image with its item.
        ViewHolder holder = (ViewHolder) v.getTag(R.id.ktv_judges_card_holder);
        JudgesMainItem item = (JudgesMainItem) holder.getView(R.id.ktv_pause_image).getTag();
        int id = v.getId();
        // Play and pause act on the delegate's current playback, not on this card's item; other
        // ids (masks and stars) go to the listener and are dropped while none is set.
        if (id == R.id.ktv_play_img) {
            delegate.startPlaying();
        } else if (id == R.id.ktv_pause_img) {
            delegate.pauseBoth();
            v.setVisibility(View.INVISIBLE);
            holder.getView(R.id.ktv_play_img).setVisibility(View.VISIBLE);
            delegate.onPlayPausedChanged(false);
        } else if (itemClickListener != null) {
            itemClickListener.onChildClick(item, holder, id);
        }
    }

    /**
     * Frees the vote animator if a vote ever ran and drops the lyric manager reference.
     */
    public void release() {
        if (voteAnimator != null) {
            voteAnimator.release();
        }
        lyricManager = null;
    }
}

/*
 * Drives a match-result screen that compares the user's score with an opponent's. It binds views
 * from a supplied root and switches between a "still matching" state and a full result state. It
 * scrolls both scores up from the values saved at the last bind and sizes the row of judge avatars
 * once layout has run. Taps on either avatar or the judge area open another fragment. The
 * constructor must run before anything else. bindMatchResult stores the entity that onClick later
 * reads, and it saves both scores in preferences for the next bind to compare against.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.span.FeatureFlags;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.match.activity.JudgeListFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.FontUtil;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;

import java.util.ArrayList;

/**
 * Acts as its own click listener, registered on the two head images and the bottom layout; onClick
 * tells them apart by view id.
 */
public class MatchResultView implements View.OnClickListener{
    /**
     * Taken from the fragment once, at construction; used for strings, dp-to-px conversion, the
     * typeface and creating judge avatar views.
     */
    private Activity activity;
    private KtvBaseFragment fragment;
    private ImageLoader imageLoader;

    private View waitLayout;
    private TextView waitTimeText;

    private View contentLayout;
    /**
     * Only its left and right margins are changed, and only when the scores are long and its
     * params are LinearLayout params.
     */
    private RelativeLayout pkingMidLayout;  //中间分数区域的布局
    private TextView songNameText;
    private ImageView topImage;
    private TextView matchingText;

    /**
     * Created only when a fragment is present; it is handed the match entity on every bind that
     * has an opponent.
     */
    private MatchResultHelper resultHelper;

    private View personInfoLayout;
    private NetworkImageView myHeadImage;
    private ImageView myAuthFxIcon, myAuthStarIcon;
    private TextView myNicknameText;

    private NetworkImageView opponentHeadImage;
    private ImageView opponentAuthFxIcon, opponentAuthStarIcon;
    private TextView opponentNicknameText;

    private MultiScrollNumber myScore, opponentScore;
    private TextView myScoreColon;
    private View divider;

    private View bottomLayout;
    private LinearLayout judgeLayout;
    private TextView judgeNumText, judgeEmptyText;
    private Typeface typeface;
    /**
     * The last entity given to bindMatchResult, possibly null or lacking an opponent; onClick
     * reads it, so taps before the first bind do nothing.
     */
    private MatchMatchingEntity matchEntity;

    /**
     * The order matters: bindViews assigns the view fields, then the helper binds to the same root
     * and is added as a delegate, then bindListeners attaches to fields bindViews has just filled.
     */
    public MatchResultView(KtvBaseFragment fragment, View rootView, ImageLoader imageLoader) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.imageLoader = imageLoader;

        bindViews(rootView);
        if (fragment != null) {
            resultHelper = new MatchResultHelper(fragment);
            resultHelper.bindView(rootView);
            fragment.addDelegate(resultHelper);
        }
        bindListeners();
    }

    /**
     * Returns null when there is no activity, and the caller then leaves the score views on their
     * default font.
     */
    private Typeface loadTypeface() {
        return activity == null ? null
                : FontUtil.getTypeface(activity, R.font.ktv_avenir_black);
    }

    /**
     * Besides looking up views, this sets the starting state: person info, bottom area, judge row,
     * judge count and the wait layout are hidden, and only the empty-judge text is visible. Until
     * a result is bound, the screen shows neither an opponent nor any judges.
     */
    private void bindViews(View rootView) {
        waitLayout = rootView.findViewById(R.id.ktv_match_result_wait_inc);
        waitTimeText = (TextView) rootView.findViewById(R.id.ktv_match_wait_time);

        contentLayout = rootView.findViewById(R.id.ktv_match_result_content_layout);
        songNameText = (TextView) rootView.findViewById(R.id.ktv_match_song_name);
        matchingText = (TextView) rootView.findViewById(R.id.ktv_match_result_matching_tv);
        topImage = (ImageView) rootView.findViewById(R.id.ktv_match_result_top_imageview);

        personInfoLayout = rootView.findViewById(R.id.ktv_match_result_person_info_layout);
        personInfoLayout.setVisibility(View.GONE);

        myHeadImage = (NetworkImageView) rootView.findViewById(R.id.ktv_match_my_head_img);
        myAuthFxIcon = (ImageView) rootView.findViewById(R.id.ktv_match_my_auth_icon_fx);
        myAuthStarIcon = (ImageView) rootView.findViewById(R.id.ktv_match_my_auth_icon_star);
        myNicknameText = (TextView) rootView.findViewById(R.id.ktv_match_result_my_nickname);

        opponentHeadImage = (NetworkImageView) rootView.findViewById(R.id.ktv_match_opponent_head_img);
        opponentAuthFxIcon = (ImageView) rootView.findViewById(R.id.ktv_match_opponent_auth_icon_fx);
        opponentAuthStarIcon = (ImageView) rootView.findViewById(R.id.ktv_match_opponent_auth_icon_star);
        opponentNicknameText = (TextView) rootView.findViewById(R.id.ktv_match_result_opponent_nickname);

        myScore = (MultiScrollNumber) rootView.findViewById(R.id.ktv_match_result_my_score);
        opponentScore = (MultiScrollNumber) rootView.findViewById(R.id.ktv_match_result_opponent_score);
        myScoreColon = (TextView) rootView.findViewById(R.id.ktv_match_result_my_score_colon);
        divider = rootView.findViewById(R.id.ktv_divider);

        bottomLayout = rootView.findViewById(R.id.ktv_match_result_content_bottom_layout);
        judgeLayout = (LinearLayout) rootView.findViewById(R.id.ktv_match_result_judge_layout);
        judgeNumText = (TextView) rootView.findViewById(R.id.ktv_match_result_judge_num);
        judgeEmptyText = (TextView) rootView.findViewById(R.id.ktv_match_result_judge_empty);

        bottomLayout.setVisibility(View.GONE);
        judgeLayout.setVisibility(View.GONE);
        judgeNumText.setVisibility(View.GONE);
        judgeEmptyText.setVisibility(View.VISIBLE);

        waitLayout.setVisibility(View.GONE);

        // The same typeface goes on both scores and the colon between them so the digits line up
        // visually.
        typeface = loadTypeface();
        if (typeface != null) {
            myScore.setTypeface(typeface);
            opponentScore.setTypeface(typeface);
            myScoreColon.setTypeface(typeface);
        }

        // Looked up last and may be null; bindMatchResult checks it before changing margins.
        pkingMidLayout = (RelativeLayout) rootView.findViewById(R.id.ktv_pking_mid);
    }

    private void bindListeners() {
        myHeadImage.setOnClickListener(this);
        opponentHeadImage.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
    }

    /**
     * Passes the given View visibility constant straight to the wait layout.
     */
    public void setWaitVisibility(int visibility) {
        waitLayout.setVisibility(visibility);
    }

    /**
     * Formats both strings, but the song name stays hidden here; each branch of bindMatchResult
     * makes it visible again.
     */
    public void setWaitText(String waitSongName, String waitTime) {
        waitTimeText.setText(activity.getString(R.string.ktv_match_wait_time, waitTime));
        songNameText.setText(activity.getString(R.string.ktv_match_result_song_name, waitSongName));
        songNameText.setVisibility(View.GONE);
    }

    /**
     * A null result or a missing opponent shows the matching state and returns early. Otherwise it
     * fills in judges, animated scores, saved scores and both player cards.
     */
    public void bindMatchResult(MatchMatchingEntity result) {
        matchEntity = result;

        // Matching state: no player cards, no judge area, and the "matching" label is shown.
        if (result == null || result.getOpponentInfo() == null) {
            personInfoLayout.setVisibility(View.GONE);

            matchingText.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);

            // Clears ALIGN_PARENT_BOTTOM (a rule value of 0 removes it) and places the song name
            // 8dp below the matching label. The params object is changed in place.
            if (songNameText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) songNameText.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.BELOW, R.id.ktv_match_result_matching_tv);
                params.topMargin = DisplayUtil.dip2px(activity, 8f);
            }

            songNameText.setVisibility(View.VISIBLE);
            return;
        }
        songNameText.setVisibility(View.VISIBLE);
        personInfoLayout.setVisibility(View.VISIBLE);
        matchingText.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);

        if (resultHelper != null) {
            resultHelper.setMatchEntity(matchEntity);
        }

        // An empty judge list shows the placeholder text instead of the avatar row and count.
        if (OpusListUtils.isEmpty(result.getJudgeList())) {
            judgeLayout.setVisibility(View.GONE);
            judgeNumText.setVisibility(View.GONE);
            judgeEmptyText.setVisibility(View.VISIBLE);
        } else {
            judgeLayout.setVisibility(View.VISIBLE);
            judgeNumText.setVisibility(View.VISIBLE);
            judgeEmptyText.setVisibility(View.GONE);

            // The avatar count depends on the row's width, so showJudgeAvatars defers the work
            // until layout.
            showJudgeAvatars(result.getJudgeList(), result.getJudgeNum());
        }

        // The saved score defaults to 0, so the first bind passes 0 as the start. If the saved
        // value is larger, for example saved 100 and new 95, only the new value is set. Otherwise
        // the previous value is passed first, so saved 80 and new 95 calls setNumber(80, 95).
        int prevMyScore = PrefUtil.getInt("keyPkResultMyScore", 0);
        int myScoreValue = result.getMyScore();
        if (prevMyScore > myScoreValue) {
            myScore.setNumber(myScoreValue);
        } else {
            myScore.setNumber(prevMyScore, myScoreValue);
        }

        // Same rule as above, applied to the opponent's score with its own preference key.
        int prevOpponentScore = PrefUtil.getInt("keyPkResultOpponentScore", 0);
        int opponentScoreValue = result.getOpponentScore();
        if (prevOpponentScore > opponentScoreValue) {
            opponentScore.setNumber(opponentScoreValue);
        } else {
            opponentScore.setNumber(prevOpponentScore, opponentScoreValue);
        }

        //分数位数过长时缩小字号和边距
        String score = String.valueOf(myScoreValue) + String.valueOf(opponentScoreValue);
        // Counts the characters of both scores joined together. For 1234 and 567 the string is
        // "1234567", 7 characters, so the text shrinks to size 20 and the middle area gets 8dp
        // side margins. For 99 and 100 the string is "99100", 5 characters, and nothing changes.
        if(score.length() > 6){
            opponentScore.setTextSize(20);
            myScore.setTextSize(20);
            myScoreColon.setTextSize(20f);
            if(pkingMidLayout != null && pkingMidLayout.getLayoutParams() instanceof LinearLayout.LayoutParams){
                int margin = DisplayUtil.dip2px(activity, 8f);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pkingMidLayout.getLayoutParams();
                params.leftMargin = margin;
                params.rightMargin = margin;
            }
        }

        // Saved only after the comparisons above, so the next bind scrolls from the values shown
        // now.
        PrefUtil.putInt("keyPkResultMyScore", myScoreValue);
        PrefUtil.putInt("keyPkResultOpponentScore", opponentScoreValue);

        // When my info is null, my avatar, icons and nickname keep whatever they showed before.
        PlayerBase entityMy = result.getMyInfo();
        if (entityMy != null) {
            myHeadImage.setImageRound(true);
            myHeadImage.setDefaultImageResId(R.drawable.icon_singer_image_default);
            myHeadImage.setErrorImageResId(R.drawable.icon_singer_image_default);
            myHeadImage.setImageUrl(StringUtil.getHeadImgUrl(entityMy.getHeadImg()), imageLoader);

            // A star flag wins over the fx badge, and in that branch the fx icon's visibility is
            // left untouched. The fx badge needs both flags set.
            if (FeatureFlags.isSet(entityMy.getIsStar())) {
                myAuthStarIcon.setVisibility(View.VISIBLE);
            } else if (FeatureFlags.isBothSet(entityMy.getIsFx(), entityMy.getShowFxIcon())) {
                myAuthFxIcon.setVisibility(View.VISIBLE);
            } else {
                myAuthFxIcon.setVisibility(View.GONE);
                myAuthStarIcon.setVisibility(View.GONE);
            }
            myNicknameText.setText(entityMy.getNickname());
            // Sex 1 gets the male icon; any other value, including 0, gets the female icon.
            if (entityMy.getSex() == 1) {
                myNicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
            } else {
                myNicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
            }
        }

        // Mirrors the block above for the opponent's avatar, badges and nickname.
        PlayerBase entityOpp = result.getOpponentInfo();
        if (entityOpp != null) {
            opponentHeadImage.setImageRound(true);
            opponentHeadImage.setDefaultImageResId(R.drawable.icon_singer_image_default);
            opponentHeadImage.setErrorImageResId(R.drawable.icon_singer_image_default);
            opponentHeadImage.setImageUrl(StringUtil.getHeadImgUrl(entityOpp.getHeadImg()), imageLoader);

            if (FeatureFlags.isSet(entityOpp.getIsStar())) {
                opponentAuthStarIcon.setVisibility(View.VISIBLE);
            } else if (FeatureFlags.isBothSet(entityOpp.getIsFx(), entityOpp.getShowFxIcon())) {
                opponentAuthFxIcon.setVisibility(View.VISIBLE);
            } else {
                opponentAuthFxIcon.setVisibility(View.GONE);
                opponentAuthStarIcon.setVisibility(View.GONE);
            }
            opponentNicknameText.setText(entityOpp.getNickname());
            if (entityOpp.getSex() == 1) {
                opponentNicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
            } else {
                opponentNicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
            }
        }
    }

    /**
     * Registers a one-shot layout listener. It divides the row width by a 40dp slot to get how
     * many avatars fit. For example, a 300px row at density 2 gives 80px slots, so maxCount is 3.
     * With judgeNum 5 the "more" string is used, and a list of 4 judges shows 3 avatars. A zero
     * width gives maxCount 0, so no avatars are shown.
     */
    private void showJudgeAvatars(final ArrayList<PlayerBase> judgeList, final int judgeNum) {
        final int size = judgeList.size();
        if (judgeLayout != null) {
            //布局完成后根据宽度计算能显示的评委头像数量
            judgeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int unitWidth = DisplayUtil.dip2px(activity, 40f);
                    int maxCount = judgeLayout.getWidth() / unitWidth;
                    // judgeNum comes from the entity, not from the list size, so the count text
                    // can differ from the number of avatars drawn.
                    if (judgeNum <= maxCount) {
                        judgeNumText.setText(activity.getString(R.string.ktv_match_wait_result_judge_num, judgeNum));
                    } else {
                        judgeNumText.setText(activity.getString(R.string.ktv_match_wait_result_judge_num_more, judgeNum));
                    }

                    // Clears avatars from an earlier bind so they don't pile up.
                    if (judgeLayout.getChildCount() > 0) {
                        judgeLayout.removeAllViews();
                    }
                    for (int i = 0, showCount = (size <= maxCount ? size : maxCount); i < showCount; i++) {
                        addJudgeAvatar(judgeLayout, judgeList.get(i));
                    }

                    // API 16 renamed the removal method, so the older name is used below it. The
                    // listener removes itself so the row is built only on the first layout pass.
                    if(Build.VERSION.SDK_INT >= 16){
                        judgeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }else{
                        judgeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Each avatar is 25dp square with a 15dp right margin, which adds up to the 40dp slot used in
     * showJudgeAvatars. A null judge still gets a view, showing the default image.
     */
    private void addJudgeAvatar(LinearLayout judgeLayout, PlayerBase judge) {
        NetworkImageView judgeHead = new NetworkImageView(activity);
        judgeHead.setImageRound(true);
        judgeHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
        judgeHead.setErrorImageResId(R.drawable.icon_singer_image_default);
        if (judge != null) {
            judgeHead.setImageUrl(StringUtil.getSmallHeadImgUrl(judge.getHeadImg()), imageLoader);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(activity, 25f), DisplayUtil.dip2px(activity, 25f));
        params.rightMargin = DisplayUtil.dip2px(activity, 15f);
        judgeHead.setLayoutParams(params);
        judgeLayout.addView(judgeHead);
    }

    /**
     * Each branch does nothing until an entity has been bound.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_match_my_head_img) {
            if (matchEntity != null) {
                long myOpusId = matchEntity.getMyOpusId();
                openPlayOpus(myOpusId);
            }
        } else if (id == R.id.ktv_match_opponent_head_img) {
            if (matchEntity != null) {
                long opponentOpusId = matchEntity.getOpponentOpusId();
                openPlayOpus(opponentOpusId);
            }
        } else if (id == R.id.ktv_match_result_content_bottom_layout) {
            // Only opens the judge list when there are judges. It packs the pk id, my player info
            // and the judge count into a result entity and opens the list with type 1.
            if (matchEntity != null && !OpusListUtils.isEmpty(matchEntity.getJudgeList())) {
                MyCompetitionResultEntity entity = new MyCompetitionResultEntity();
                entity.setPkId(matchEntity.getPkId());
                entity.setPlayerBase1(matchEntity.getMyInfo());
                entity.setP1SelectNum(matchEntity.getJudgeNum());
                openJudgeList(entity, 1);
            }
        }
    }

    /**
     * Starts the play screen through the owning fragment, with the opus id under the key that
     * screen reads.
     */
    private void openPlayOpus(long opusId) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        fragment.startFragment(PlayOpusFragment.class, bundle);
    }

    /**
     * Unlike openPlayOpus, this goes through the static FragmentRouter rather than the fragment.
     */
    private void openJudgeList(MyCompetitionResultEntity resultEntity, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type_of_judge", type);
        bundle.putParcelable("key_match_result", resultEntity);
        FragmentRouter.startFragment(JudgeListFragment.class, bundle);
    }
}

/*
 * Shows a judge's voting history as an expandable list: each group is one day's summary with win
 * count, win rate, medal and gift, and each child is one head-to-head vote. Groups open and close
 * only through taps on the vote-count views, which call toggleGroup. toggleGroup expands detail
 * already held in the summary, or fetches it with JudgeVoteDetailProtocol, stores it on the
 * summary, refreshes and then expands. Callers set the summary list and match ID before the list
 * is drawn or tapped. expandedHolder tracks the row last opened so that a second tap on it
 * collapses it.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummary;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummaryList;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetail;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetailList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.WebPageRouter;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseExpandableAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.match.helper.JudgeDateHelper;
import com.zaltatro.ktv.android.match.helper.MatchHelperUtil;
import com.zaltatro.ktv.android.match.widget.RectangleView;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.judge.JudgeVoteDetailProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JudgeMyVotedParentAdapter extends BaseExpandableAdapter implements View.OnClickListener,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {

	/**
	 * Source of every group and child; null gives zero groups. It also stores the shared current
	 * time used for the seven-day rule in renderGroup.
	 */
	private JudgeDaySummaryList judgeSummaryList;
	private ImageLoader imageLoader;
	/**
	 * ViewHolder of the group row last opened, or of group 0 after its first render. toggleGroup
	 * compares it by reference to choose between collapsing and expanding.
	 */
	private ViewHolder expandedHolder;
	/**
	 * Sent together with the day's date string when a group's vote detail is fetched.
	 */
	private int matchId;
	KtvBaseFragment fragment;
	protected KGProgressDialog progressDialog;
	Context context;
	private ExpandableListView listView;

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public void setJudgeSummaryList(JudgeDaySummaryList judgeSummaryList) {
		this.judgeSummaryList = judgeSummaryList;
	}

	public JudgeMyVotedParentAdapter(Context context, KtvBaseFragment fragment, ImageLoader imageLoader,
			ExpandableListView listView) {
		super(context);
		this.fragment = fragment;
		this.imageLoader = imageLoader;
		this.context = context;
		this.listView = listView;
		// Without a list view no listeners are registered, and toggleGroup returns without doing
		// anything.
		if (listView != null) {
			listView.setOnGroupExpandListener(this);
			listView.setOnGroupClickListener(this);
		}
	}

	@Override
	public int getGroupCount() {
		List<JudgeDaySummary> judgeDaySummaryList = null;
		if (judgeSummaryList != null) {
			judgeDaySummaryList = judgeSummaryList.getJudgeDaySummaryList();
		}
		return judgeDaySummaryList != null ? judgeDaySummaryList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<JudgeDaySummary> judgeDaySummaryList = null;
		if (judgeSummaryList != null) {
			judgeDaySummaryList = judgeSummaryList.getJudgeDaySummaryList();
		}
		JudgeDaySummary judgeDaySummary = null;
		// A null at any level or an out-of-range position gives 0 instead of an exception.
		if (judgeDaySummaryList != null && groupPosition < judgeDaySummaryList.size()) {
			judgeDaySummary = judgeDaySummaryList.get(groupPosition);
		}
		List<JudgeVoteDetail> judgeVoteDetailList = null;
		if (judgeDaySummary != null) {
			judgeVoteDetailList = judgeDaySummary.getJudgeVoteDetailList();
		}
		return judgeVoteDetailList != null ? judgeVoteDetailList.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		List<JudgeDaySummary> judgeDaySummaryList = null;
		if (judgeSummaryList != null) {
			judgeDaySummaryList = judgeSummaryList.getJudgeDaySummaryList();
		}
		JudgeDaySummary judgeDaySummary = null;
		if (judgeDaySummaryList != null && groupPosition < judgeDaySummaryList.size()) {
			judgeDaySummary = judgeDaySummaryList.get(groupPosition);
		}
		return judgeDaySummary;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<JudgeDaySummary> judgeDaySummaryList = null;
		if (judgeSummaryList != null) {
			judgeDaySummaryList = judgeSummaryList.getJudgeDaySummaryList();
		}
		JudgeDaySummary judgeDaySummary = null;
		// Any missing level or out-of-range index returns null, which renderChild logs and then
		// skips.
		if (judgeDaySummaryList != null && groupPosition < judgeDaySummaryList.size()) {
			judgeDaySummary = judgeDaySummaryList.get(groupPosition);
		}
		List<JudgeVoteDetail> judgeVoteDetailList = null;
		if (judgeDaySummary != null) {
			judgeVoteDetailList = judgeDaySummary.getJudgeVoteDetailList();
		}
		return judgeVoteDetailList != null && childPosition < judgeVoteDetailList.size() ? judgeVoteDetailList
				.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child IDs restart at 0 in every group, so the same ID repeats across groups.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Bounds are set to the drawable's minimum size because setCompoundDrawables draws with the
	 * bounds already set on the drawable. A resId of 0 removes the arrow.
	 */
	private void setRightDrawable(SkinTextWithDrawable textView, int resId) {
		if (resId > 0) {
			Drawable drawableRight = context.getResources().getDrawable(resId);
			if (drawableRight != null) {
				drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
				textView.setCompoundDrawables(null, null, drawableRight, null);
			}
			textView.setSkinColorType(SkinColorType.TEXT_NORMAL);
		} else {
			textView.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public View createGroupView(LayoutInflater li, ViewGroup parent, int groupPosition) {
		return li.inflate(R.layout.ktv_judges_course_fragment_item, parent, false);
	}

	public View createChildView(LayoutInflater li, ViewGroup parent, int groupPosition, int childPosition) {
		return li.inflate(R.layout.ktv_judges_course_child_item, parent, false);
	}

	/**
	 * renderGroup calls methods on these cached views without null checks, so each ID must exist
	 * in the group layout.
	 */
	public int[] getGroupViewIds(int groupPosition) {
		return new int[] { R.id.ktv_judge_result_title, R.id.ktv_judge_media_parent,
				R.id.ktv_judge_result_media_icon, R.id.ktv_judge_media_icon_mid,
				R.id.ktv_judge_result_gift_icon, R.id.ktv_judge_voted_group,
				R.id.ktv_judge_result_date, R.id.ktv_judge_voted_group_parent,
				R.id.ktv_judge_gift_title, R.id.ktv_judge_gift_title_parent,
				R.id.ktv_my_vote_item_bg };
	}

	public int[] getChildViewIds(int groupPosition, int childPosition, boolean isLastChild) {
		return new int[] { R.id.ktv_match_voted_image1, R.id.ktv_match_result_headimage1,
				R.id.ktv_match_result_headimage2, R.id.ktv_nickname,
				R.id.ktv_song_name, R.id.ktv_match_result_vote_num,
				R.id.ktv_my_vote_child_item_bg, R.id.ktv_my_voted_hit_icon };
	}

	/**
	 * Binds one day summary: the result line, date, medal and gift badges, total vote count, and
	 * whether that count acts as an expand toggle. It also records groupPosition on the summary,
	 * which toggleGroup later uses as the index to expand or collapse.
	 */
	public void renderGroup(int groupPosition, boolean isExpanded, View groupView, ViewHolder holder) {
		JudgeDaySummary judgeDaySummary = (JudgeDaySummary) getGroup(groupPosition);
		if (judgeDaySummary != null) {
			judgeDaySummary.setGroupIndex(groupPosition);
			TextView result_title = (TextView) holder.getView(R.id.ktv_judge_result_title);
			View parent_media = (View) holder.getView(R.id.ktv_judge_media_parent);
			ImageViewCompat result_media_icon = (ImageViewCompat) holder
					.getView(R.id.ktv_judge_result_media_icon);
			View result_media_icon_mid = (View) holder.getView(R.id.ktv_judge_media_icon_mid);
			ImageViewCompat result_gift_icon = (ImageViewCompat) holder
					.getView(R.id.ktv_judge_result_gift_icon);
			SkinTextWithDrawable voted_group = (SkinTextWithDrawable) holder
					.getView(R.id.ktv_judge_voted_group);
			TextView result_date = (TextView) holder.getView(R.id.ktv_judge_result_date);
			View voted_group_parent = (View) holder.getView(R.id.ktv_judge_voted_group_parent);
			TextView gift_title = (TextView) holder.getView(R.id.ktv_judge_gift_title);
			View gift_title_parent = (View) holder.getView(R.id.ktv_judge_gift_title_parent);
			RectangleView my_vote_item_bg = (RectangleView) holder.getView(R.id.ktv_my_vote_item_bg);

			// The summary travels on the title's tag and the holder on both toggle views' tags.
			// toggleGroup reads the holder first, then the summary through it.
			result_title.setTag(judgeDaySummary);
			// Only group 0 consults getHasResult; every other group is treated as already having a
			// result.
			int hasResult = 1;
			if (groupPosition == 0) {
				hasResult = judgeDaySummary.getHasResult();
			}

			// These lists are fields reused by every group, so they are emptied before each line
			// is built.
			voteTexts.clear();
			textColors.clear();
			textSizes.clear();

			voted_group.setText(context.getString(R.string.ktv_judge_my_voted_total_num,
					new Object[] { Integer.valueOf(judgeDaySummary.getTotalNum()) }));

			voted_group.setTag(holder);
			voted_group_parent.setTag(holder);

			if (hasResult == 0) {
				String votedResultDate = JudgeDateHelper.getVotedResultDate();
				String tip = context.getString(R.string.ktv_judge_my_voted_result_tips, votedResultDate);
				result_title.setText(tip);
				result_date.setVisibility(View.GONE);
			} else {
				result_date.setVisibility(View.VISIBLE);
				int color1 = com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance()
						.getColor(SkinColorType.TEXT_NORMAL);
				int color2 = com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance()
						.getColor(SkinColorType.TEXT_HIGHLIGHT);
				// Five segments pair index by index with the colors and sizes below. With winNum 3
				// and winRate 60 the line reads 投中3组,投中率60%, with both numbers in the highlight
				// color at size 16 and the rest at 14.
				voteTexts.add("投中");
				voteTexts.add(judgeDaySummary.getWinNum() + "");
				voteTexts.add("组,投中率");
				voteTexts.add(judgeDaySummary.getWinRate() + "");
				voteTexts.add("%");

				textColors.add(color1);
				textColors.add(color2);
				textColors.add(color1);
				textColors.add(color2);
				textColors.add(color1);

				textSizes.add(14f);
				textSizes.add(16f);
				textSizes.add(14f);
				textSizes.add(16f);
				textSizes.add(14f);
				com.zaltatro.ktv.utils.text.StyledTextHelper.applyStyledText(context, result_title, voteTexts, textColors,
						textSizes, null, true, null);
				if (judgeDaySummary.getDateStr() != null) {
					// The date is shown only if it parses as yyyy-MM-dd; otherwise the text is
					// left as it was.
					Date dayDate = DateUtil.parseDate(judgeDaySummary.getDateStr(), "yyyy-MM-dd");
					if (dayDate != null) {
						result_date.setText(DateUtil.formatTime(dayDate, "MM月dd日"));
					}
				}
			}
			// Every badge starts hidden because rows are recycled; the branches below re-show only
			// what this summary has.
			parent_media.setVisibility(View.GONE);
			result_media_icon.setVisibility(View.GONE);
			result_media_icon_mid.setVisibility(View.GONE);
			result_gift_icon.setVisibility(View.GONE);
			boolean hasMedal = false;
			int giftId = judgeDaySummary.getGiftId();
			String grandStr = null;
			int myVotedMedalRes = MatchHelperUtil.getMedalIconRes(judgeDaySummary.getMedal());
			// A medal with a known icon shows that icon and starts the caption as 获得, the medal
			// name, then 勋章.
			if (myVotedMedalRes > 0) {
				hasMedal = true;
				result_media_icon.setVisibility(View.VISIBLE);
				result_media_icon.setImageResource(myVotedMedalRes);
				grandStr = "获得" + MatchHelperUtil.getMedalName(context, judgeDaySummary.getMedal()) + "勋章";
			} else {
				result_media_icon.setVisibility(View.GONE);
				result_media_icon_mid.setVisibility(View.GONE);
			}

			// The middle separator shows only when both a medal and a gift are present. The
			// caption then becomes the medal text plus +评委礼物, or just 获得评委礼物 when there is no
			// medal.
			if (giftId > 0) {
				hasMedal = true;
				result_gift_icon.setVisibility(View.VISIBLE);
				if (myVotedMedalRes > 0) {
					result_media_icon_mid.setVisibility(View.VISIBLE);
				}
				result_gift_icon.setImageResource(R.drawable.ktv_gift_headset_icon);
				if (grandStr != null) {
					grandStr += "+评委礼物";
				} else {
					grandStr = "获得评委礼物";
				}
			} else {
				result_gift_icon.setVisibility(View.GONE);
				result_media_icon_mid.setVisibility(View.GONE);
			}
			if (hasMedal) {
				parent_media.setVisibility(View.VISIBLE);
			}

			// The listener is cleared first, so a recycled row with no award does not open the
			// gift page.
			gift_title_parent.setOnClickListener(null);
			if (grandStr != null) {
				grandStr += "，";
				gift_title.setText(grandStr);
				gift_title_parent.setOnClickListener(this);
			}
			// The first render stamps the current time into the summary list, so every group
			// measures its age against the same moment, even across later redraws.
			long currentTime = 0L;
			if (judgeSummaryList != null) {
				currentTime = judgeSummaryList.getCurrentTime();
				if (currentTime == 0L) {
					currentTime = System.currentTimeMillis();
					judgeSummaryList.setCurrentTime(currentTime);
				}
			}

			// count is DateUtil.daysBetween for the group's date and the stamped time, both
			// formatted as yyyy-MM-dd.
			int count = 0;
			if (judgeDaySummary.getDateStr() != null) {
				String day = DateUtil.formatTime("yyyy-MM-dd", currentTime);
				count = DateUtil.daysBetween(judgeDaySummary.getDateStr(), day, 0, "yyyy-MM-dd");
				// 7天及以上的记录不可展开，首组已有投票明细时除外
				if ((count >= 7) && ((groupPosition != 0) || (judgeDaySummary.getJudgeVoteDetailList() == null) || (judgeDaySummary
						.getJudgeVoteDetailList().size() <= 0))) {
					// In the locked case an expanded row still gets style 2, but it has no arrow
					// and no listener, so it cannot be toggled from here.
					if (isExpanded) {
						my_vote_item_bg.setStyleType(2);
					}
					voted_group.setOnClickListener(null);
					voted_group_parent.setOnClickListener(null);
					setRightDrawable(voted_group, 0);
				} else {
					voted_group.setOnClickListener(this);
					voted_group_parent.setOnClickListener(this);
					// Arrow and background follow isExpanded: close icon with style 2 when open,
					// open icon with style 0 when shut.
					if (isExpanded) {
						setRightDrawable(voted_group, R.drawable.ktv_judge_my_voted_close_icon);
						my_vote_item_bg.setStyleType(2);
					} else {
						setRightDrawable(voted_group, R.drawable.ktv_judge_my_voted_open_icon);
						my_vote_item_bg.setStyleType(0);
					}
				}
			} else {
				// A group with no date string can never be toggled.
				voted_group.setOnClickListener(null);
				voted_group_parent.setOnClickListener(null);
				setRightDrawable(voted_group, 0);
			}
			// Group 0's holder becomes the expanded one on its first render, so the first tap on
			// group 0 collapses it if it is already open.
			if ((expandedHolder == null) && (groupPosition == 0)) {
				expandedHolder = holder;
			}
		}
	}

	/**
	 * Binds one vote with the player the judge picked shown first. Both heads link to that
	 * player's zone page, the score reads picked : other, and a hit marker shows when the vote
	 * won.
	 */
	public void renderChild(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewHolder holder) {
		JudgeVoteDetail judgeVoteDetail = (JudgeVoteDetail) getChild(groupPosition, childPosition);
		if (judgeVoteDetail == null) {
			Logger.debug("JudgeMyVotedParentAdapter", "childPosition:" + childPosition + " is null");
		} else {
			NetworkImageView image1 = (NetworkImageView) holder.getView(R.id.ktv_match_voted_image1);
			NetworkImageView image2 = (NetworkImageView) holder.getView(R.id.ktv_match_result_headimage1);
			NetworkImageView image3 = (NetworkImageView) holder.getView(R.id.ktv_match_result_headimage2);
			TextView nickname = (TextView) holder.getView(R.id.ktv_nickname);
			TextView song_name = (TextView) holder.getView(R.id.ktv_song_name);
			TextView match_result_vote_num = (TextView) holder.getView(R.id.ktv_match_result_vote_num);
			RectangleView my_vote_item_bg = (RectangleView) holder
					.getView(R.id.ktv_my_vote_child_item_bg);
			ImageViewCompat hitIcon = (ImageViewCompat) holder.getView(R.id.ktv_my_voted_hit_icon);
			// The last child of a group gets style 3 and every other child style 1.
			if (childPosition != getChildrenCount(groupPosition) - 1) {
				my_vote_item_bg.setStyleType(1);
			} else {
				my_vote_item_bg.setStyleType(3);
			}
			PlayerBase player1 = judgeVoteDetail.getPlayerBase1();
			PlayerBase player2 = judgeVoteDetail.getPlayerBase2();
			if ((player1 != null) && (player2 != null)) {
				// 所投选手排在前面
				PlayerBase selectPlayer;
				PlayerBase otherPlayer;

				int selectNum;
				int otherNum;
				// If the voted player ID is not player1's, player2 is treated as the pick,
				// whatever its ID.
				if (judgeVoteDetail.getPlayerId() == player1.getPlayerId()) {
					selectNum = judgeVoteDetail.getP1SelectNum();
					otherNum = judgeVoteDetail.getP2SelectNum();
					selectPlayer = player1;
					otherPlayer = player2;
				} else {
					selectNum = judgeVoteDetail.getP2SelectNum();
					otherNum = judgeVoteDetail.getP1SelectNum();
					selectPlayer = player2;
					otherPlayer = player1;
				}
				// image1 and image2 both show the picked player's head. Only image2 and image3 get
				// a player ID tag and a click listener.
				image1.setDefaultImageResId(R.drawable.icon_singer_image_default);
				image1.setErrorImageResId(R.drawable.icon_singer_image_default);
				image1.setImageRound(true);
				image1.setImageUrl(StringUtil.toImageUrl(selectPlayer.getHeadImg()), imageLoader);

				image2.setDefaultImageResId(R.drawable.icon_singer_image_default);
				image2.setImageRound(true);
				image2.setErrorImageResId(R.drawable.icon_singer_image_default);
				image2.setImageUrl(StringUtil.toImageUrl(selectPlayer.getHeadImg()), imageLoader);
				image2.setTag(selectPlayer.getPlayerId());
				image2.setOnClickListener(this);

				image3.setDefaultImageResId(R.drawable.icon_singer_image_default);
				image3.setErrorImageResId(R.drawable.icon_singer_image_default);
				image3.setImageUrl(StringUtil.toImageUrl(otherPlayer.getHeadImg()), imageLoader);
				image3.setTag(otherPlayer.getPlayerId());
				image3.setImageRound(true);
				image3.setOnClickListener(this);

				// Text size depends on the combined digit count. 123 and 4567 give 7 digits and
				// 15dp; 1234 and 5678 give 8 digits and 14dp.
				String text = String.valueOf(selectNum) + String.valueOf(otherNum);
				if (text.length() <= 7) {
					match_result_vote_num.setTextSize(1, 15.0F);
				} else {
					match_result_vote_num.setTextSize(1, 14.0F);
				}
				match_result_vote_num.setText(selectNum + " : " + otherNum);

				song_name.setText(judgeVoteDetail.getSongName());
				nickname.setText(selectPlayer.getNickname());
				int voteResult = judgeVoteDetail.getState();
				// Hidden first for recycled rows; only state 1 shows it.
				hitIcon.setVisibility(View.GONE);
				if (voteResult == 1) {
					hitIcon.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if ((id == R.id.ktv_match_result_headimage1)
				|| (id == R.id.ktv_match_result_headimage2)) {
			// The tag holds the player ID set in renderChild. A tag that does not parse gives 0,
			// and nothing opens.
			int userId = StringUtil.parseInt(v.getTag() + "", 0);
			if (userId != 0) {
				openZoneHome(userId);
			}
		} else if ((id == R.id.ktv_judge_voted_group)
				|| (id == R.id.ktv_judge_voted_group_parent)) {
			toggleGroup(v);
		} else if (id == R.id.ktv_judge_gift_title_parent) {
			WebPageRouter.openUrl(ConfigKeyHelper.getValue(
					ConfigKeyConstants.JUDGE_GIFT_PAGE_URL), true);
		}
	}

	/**
	 * Scratch buffers for the styled result line, shared by every renderGroup call.
	 */
	private ArrayList<String> voteTexts = new ArrayList();
	private ArrayList<Integer> textColors = new ArrayList();
	private ArrayList<Float> textSizes = new ArrayList();

	/**
	 * Starts ZoneHomeFragment with the player ID under zone_player_id and flag_new_instance set to
	 * true.
	 */
	private void openZoneHome(int playerId) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		bundle.putBoolean("flag_new_instance", true);
		FragmentRouter.startFragment(ZoneHomeFragment.class, bundle);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		Logger.debug("JudgeMyVotedParentAdapter", "onGroupExpand groupPosition:" + groupPosition);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View convertView, int groupPosition, long id) {
		return true;
	}

	private void toggleGroup(View v) {
		// Works from the holder tagged in renderGroup; a view without that tag is ignored.
		ViewHolder holder = (ViewHolder) v.getTag();
		if ((holder != null) && (listView != null)) {
			TextView result_title = (TextView) holder.getView(R.id.ktv_judge_result_title);
			final JudgeDaySummary judgeDaySummary = (JudgeDaySummary) result_title.getTag();
			if (judgeDaySummary != null) {
				List<JudgeVoteDetail> judgeVoteDetailList = judgeDaySummary.getJudgeVoteDetailList();
				// Collapses only when the tapped row is the one last opened and its group is still
				// expanded. Otherwise it opens the tapped group and leaves any other open group as
				// it is.
				if ((expandedHolder != null) && (expandedHolder == holder)
						&& (listView.isGroupExpanded(judgeDaySummary.getGroupIndex()))) {
					TextView preTitle = (TextView) expandedHolder.getView(R.id.ktv_judge_result_title);
					JudgeDaySummary preJudgeDaySummary = (JudgeDaySummary) preTitle.getTag();
					if (preJudgeDaySummary != null) {
						int groupIndex = preJudgeDaySummary.getGroupIndex();
						Logger.debug("JudgeMyVotedParentAdapter", "收缩上一个 groupIndex:" + groupIndex);
						listView.collapseGroup(groupIndex);
					}
				} else {
					expandedHolder = holder;
					// Detail already attached, from an earlier fetch or the initial data, expands
					// at once without a request.
					if (judgeVoteDetailList != null) {
						listView.expandGroup(judgeDaySummary.getGroupIndex());
					} else {
						// Passing false means the dialog is not dismissed by touching outside, if
						// this call is the one that creates it.
						showProgressDialog(false);
						new JudgeVoteDetailProtocol(context).request(this.matchId, judgeDaySummary.getDateStr(),
								new JudgeVoteDetailProtocol.Callback() {

									@Override
									public void onSuccess(JudgeVoteDetailList result) {
										dismissProgressDialog();
										if (result != null) {
											List<JudgeVoteDetail> detailList = result.getJudgeVoteDetailList();
											// A null or empty result only closes the dialog, and
											// the group stays shut. notifyDataSetChanged runs
											// before expandGroup so the adapter reports the new
											// children.
											if ((detailList != null) && (detailList.size() != 0)) {
												judgeDaySummary.setJudgeVoteDetailList(detailList);
												notifyDataSetChanged();
												listView.expandGroup(judgeDaySummary.getGroupIndex());
											}
										}
									}

									@Override
									public void onFail(int errorCode, String errorMessage, ProtocolError error) {
										// The group stays collapsed; showToast may swap the server
										// message for the no-network text.
										showToast(errorMessage);
										dismissProgressDialog();
									}
								});
					}
				}
			}
		}
	}

	private void showToast(String errorMessage) {
		// When offline, the server message is replaced by the no-network string. An empty message
		// shows nothing.
		if (!ActivityUtils.isNetworkAvailable(context)) {
			errorMessage = context.getResources().getString(R.string.comm_no_network);
		}
		if ((!StringUtil.isEmpty(errorMessage))) {
			ToastUtil.show(context, errorMessage);
		}
	}

	/**
	 * The dialog is built once, so canceledOnTouchOutside takes effect only on the first call. It
	 * is shown only while the fragment is alive and not already showing, so fragment must be
	 * non-null.
	 */
	public void showProgressDialog(boolean canceledOnTouchOutside) {
		if (this.progressDialog == null) {
			this.progressDialog = new KGProgressDialog(context);
			this.progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			this.progressDialog.setLoadingText("加载中，请稍候");
		}
		if ((this.fragment.isAlive()) && (!this.progressDialog.isShowing())) {
			this.progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		// Any exception from dismiss is caught and logged, so the fetch callbacks carry on.
		if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
			try {
				this.progressDialog.dismiss();
			} catch (Exception e) {
				Logger.debug("JudgeMyVotedParentAdapter", "zone dismissProgressDialog exception");
			}
		}
	}

	/**
	 * Same as dismissProgressDialog.
	 */
	public void hideProgressDialog() {
		dismissProgressDialog();
	}
}

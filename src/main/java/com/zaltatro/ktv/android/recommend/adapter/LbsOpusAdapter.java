/*
 * Binds a list of location-based opus entries on top of KtvBaseAdapter, which supplies the
 * inflation, the view-id list and the holder reuse. addData merges each new batch into the current
 * list, dropping entries whose opus id is already present and keeping first-seen order. renderData
 * fills the name with an optional SSS badge, the distance, and one corner flag picked by
 * precedence among activity, snippet and opus type. It then shows a listen count or a recent
 * upload time depending on listType, loads the uploader's head image, and routes row clicks to the
 * CitySelectListener.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.widget.staggered.util.NetWorkSquareImageView;
import com.zaltatro.ktv.android.main.entity.OpusTypes;
import com.zaltatro.ktv.android.record.util.ScoreUtil;
import com.zaltatro.ktv.android.recommend.fragment.CitySelectListener;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.util.StatHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LbsOpusAdapter extends KtvBaseAdapter<LBSOpus> {
	private ImageLoader imageLoader = null;
	private CitySelectListener clickListener = null;
	/**
	 * Selects what renderData shows on the right of a row. Only the values 1 and 3 change the
	 * distance and time-or-count views; any other value leaves them as they were.
	 */
	private int listType = 4; // 默认的listType为4
	public LbsOpusAdapter(Context context, ImageLoader imageLoader, int listType) {
		super(context);
		this.imageLoader = imageLoader;
		this.listType    = listType;
	}
	
	/**
	 * The listener may be null, in which case row clicks do nothing.
	 */
	public void setOpusClickListener(CitySelectListener listener) {
		this.clickListener = listener;
	}
	
	
	// 为了保持多个作品，在保持顺序的情况下不出现重复歌曲瑕疵
	@Override
	public void addData(List<LBSOpus> list) {
		if (OpusListUtils.isEmpty(list))
			return;
		// This aliases mList, so the appends below go straight into the adapter's own list.
		List<LBSOpus> uniqueValues = mList;

		if (OpusListUtils.isEmpty(uniqueValues)) {
			// A new list, so later appends do not change the caller's list.
			mList = new ArrayList<LBSOpus>();
			uniqueValues = mList;
		}
		
		// The map is seeded with the ids already held, so duplicates are skipped both against the
		// existing rows and within the new batch. For example, existing ids [5,7] and incoming
		// [7,9,9,3] give [5,7,9,3]. The first occurrence of an id always wins.
		Map<Long, LBSOpus> albumSongMap = new HashMap<Long, LBSOpus>();
		for (int i = 0; i < uniqueValues.size(); i++) {
			LBSOpus opus = uniqueValues.get(i);
			albumSongMap.put(opus.getOpusId(), opus);
		}
		int originalSize = list.size();
		for (int i = 0; i < originalSize; i++) {
			LBSOpus opus = list.get(i);
			
			if (albumSongMap.containsKey(opus.getOpusId())) {
				continue;
			} else {
				uniqueValues.add(opus);
				albumSongMap.put(opus.getOpusId(), opus);
			}
		}
		albumSongMap.clear();
		// The list is notified once, after the whole batch is merged.
		notifyDataSetChanged();
	}
	
	@Override
	public int[] getFindViewByIDs(int position) {
		// Each id that renderData reads through holder.getView appears in this list.
		return new int[] { R.id.ktv_opus_song_uploader_head,
				R.id.ktv_opus_song_name, R.id.ktv_opus_info_layout, 
				R.id.ktv_opus_song_time_or_count, R.id.ktv_opus_song_distance,
				R.id.ktv_lbs_opus_chorus_head, R.id.ktv_opus_activity_flag,
				R.id.ktv_iv_uploader_head, R.id.ktv_iv_inviter_head};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// The layout is inflated with a null parent, so layout params on the layout's root element
		// are not applied.
		return inflater.inflate(R.layout.ktv_lbs_opus_item, null);
	}

	@Override
	public void renderData(int position, View container, ViewHolder holder) {
		TextView tvOpusTimeOrCount   = (TextView) holder
				.getView(R.id.ktv_opus_song_time_or_count); // 显示听过作品的次数或作品上传时间
		TextView tvOpusName          = (TextView) holder
				.getView(R.id.ktv_opus_song_name);
		TextView tvDistance          = (TextView) holder
				.getView(R.id.ktv_opus_song_distance); // 显示打歌的距离
		NetWorkSquareImageView ivUploaderHead = (NetWorkSquareImageView) holder
				.getView(R.id.ktv_opus_song_uploader_head);
		ImageViewCompat ivActiveFlag = (ImageViewCompat) holder
				.getView(R.id.ktv_opus_activity_flag);
		View ivChorusBg = (View) holder
				.getView(R.id.ktv_lbs_opus_chorus_head); // 合唱作品显示的背景view
		NetworkImageView ivUploaderHeadTemp = (NetworkImageView) holder
				.getView(R.id.ktv_iv_uploader_head);
		NetworkImageView ivInviterHeadTemp = (NetworkImageView) holder
				.getView(R.id.ktv_iv_inviter_head);
		
		
		// Rounding and the default and error images for the two small heads are set on every bind,
		// before the item is checked.
		ivUploaderHeadTemp.setImageRound(true);
		ivUploaderHeadTemp.setDefaultImageResId(R.drawable.icon_singer_image_default);
		ivUploaderHeadTemp.setErrorImageResId(R.drawable.icon_singer_image_default);
		ivInviterHeadTemp.setImageRound(true);
		ivInviterHeadTemp.setDefaultImageResId(R.drawable.icon_singer_image_default);
		ivInviterHeadTemp.setErrorImageResId(R.drawable.icon_singer_image_default);
		
		LBSOpus opus = getItemT(position);
		
		// Stops before the uploader, which later lines dereference, could be null.
		if (opus == null || opus.getPlayerBase() == null)
			return;
		
		final String opusName = opus.getOpusName();
		final int distance = opus.getDistance();
		// 设置SSS
		if (!TextUtils.isEmpty(opus.getScore())) {
			String[] usefulPlay = new String[1];
			// parseScore returns the level in its first element and fills usefulPlay[0], and
			// getLevel combines the two. Every non-SSS result clears the compound drawables, so a
			// recycled row does not keep a stale badge.
			int lev = ScoreUtil.parseScore(opus.getScore(), usefulPlay)[0];
			ScoreUtil.ScoreLevel scoreLevel=ScoreUtil.getLevel(lev, usefulPlay[0]);
			if (scoreLevel == ScoreUtil.ScoreLevel.SSS) {				 
				 tvOpusName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_scorelevel_small_sss, 0);
			} else {
				tvOpusName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}	
		} else {
			tvOpusName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
			
		PlayerBase uploader = opus.getPlayerBase();
		PlayerBase inviter  = opus.getInviterPlayer();
		boolean isChorus  = false;
		// An opus counts as a chorus when it has an inviter with a positive player id.
		if (inviter != null && inviter.getPlayerId() > 0) {
			isChorus = true;
		} 
		
		PlayerBase chorus   = opus.getChorusPlayer();
		if (chorus != null && chorus.getPlayerId() > 0) {
		}
		
		tvOpusName.setText(opusName);
		tvDistance.setText(DistanceUtils.formatDistance(distance));
		// 设置活动图标、合歌，部分歌
		ivActiveFlag.setVisibility(View.GONE);
		if (opus.getActivityStatus() == -1) {
			ivActiveFlag.setVisibility(View.GONE);
		} else if (opus.getActivityStatus() == 0 || opus.getActivityStatus() == 1) {
				ivActiveFlag.setImageResource(R.drawable.ktv_main_opus_type_activity_right_flag);
				ivActiveFlag.setVisibility(View.VISIBLE);
		}
		if (opus.getIsSnippet() == 1) {
			if (isChorus) {
				ivActiveFlag.setVisibility(View.GONE); 
			} else {
				ivActiveFlag.setImageResource(R.drawable.ktv_main_opus_type_part_right_flag);
				ivActiveFlag.setVisibility(View.VISIBLE);
			}
		} 
		if (opus.getOpusType() == OpusTypes.CHORUS.getType()) {
			ivActiveFlag.setVisibility(View.VISIBLE);
			ivActiveFlag.setImageResource(R.drawable.ktv_main_opus_type_chorus_right_flag);
		} else if (opus.getOpusType() == OpusTypes.MATCH.getType()) {
			ivActiveFlag.setVisibility(View.VISIBLE);
			ivActiveFlag.setImageResource(R.drawable.ktv_main_opus_type_match_right_flag);
		} else if (opus.getOpusType() == OpusTypes.INVITE.getType()) {
			ivActiveFlag.setVisibility(View.VISIBLE);
			ivActiveFlag.setImageResource(R.drawable.ktv_main_opus_type_invite_right_flag);
		}
		
		if (listType == 1) { // subtitle显示距离，右侧显示听数
			tvDistance.setVisibility(View.VISIBLE);
			
			if (opus.getListenNum() > 0) {
				tvOpusTimeOrCount.setVisibility(View.VISIBLE);
				tvOpusTimeOrCount.setText(String.valueOf(opus.getListenNum()));
			} else {
				tvOpusTimeOrCount.setVisibility(View.GONE);
			}
		} else if (listType == 3) { // 显示一天内的上传时间
			tvDistance.setVisibility(View.GONE);
			
			// 1000*60*60*24 is 86,400,000 ms, which is one day. An opus created 2 hours ago shows
			// its time, one created 25 hours ago does not, and a createTime of 0 or less is never
			// shown.
			if (opus.getCreateTime() > 0 && (System.currentTimeMillis() - opus.getCreateTime() < 1000 * 60 * 60 * 24)) {
				tvOpusTimeOrCount.setVisibility(View.VISIBLE);
				tvOpusTimeOrCount.setText(TimeUtil.formatCreateTime(opus.getCreateTime()));
			} else {
				tvOpusTimeOrCount.setVisibility(View.GONE);
			}
		}
		
		// The head URL goes through StringUtil.toImageUrl and loads with the adapter's shared
		// imageLoader, falling back to the square default image.
		String headImgUrl = uploader.getHeadImg();
		ivUploaderHead.setDefaultImageResId(R.drawable.icon_singer_image_default_square);
		ivUploaderHead.setErrorImageResId(R.drawable.icon_singer_image_default_square);
		loadHeadImage(ivUploaderHead, headImgUrl);
		
		if (!isChorus) {
			ivUploaderHead.setVisibility(View.VISIBLE);
			ivChorusBg.setVisibility(View.GONE);
		} else {
			ivUploaderHead.setVisibility(View.VISIBLE);
			ivChorusBg.setVisibility(View.GONE);	
		}
		// The id, name and user id are copied into finals so that the click listener can capture
		// them.
		final long opusId = opus.getOpusId();
		final int userId  = opus.getPlayerBase().getPlayerId();
		// A new listener is set on every bind, so a recycled row always reports its current item.
		// Chorus clicks log a stat event before the callback runs.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					if (opus.getOpusType() == OpusTypes.CHORUS.getType()) {
						StatHelper.onEvent(mContext, "ktv_click_chorus_avplay", "7");
					}
					clickListener.onCitySelected(opusId, opusName,userId);
				}
			}
		});
	}

	private void loadHeadImage(NetworkImageView ivUploaderHead, String headImgUrl) {
		ivUploaderHead.setImageUrl(StringUtil.toImageUrl(headImgUrl), imageLoader);
	}
}

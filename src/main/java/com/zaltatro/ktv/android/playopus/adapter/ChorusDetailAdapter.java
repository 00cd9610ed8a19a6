/*
 * Binds chorus opus entries to list rows, each row pairing the chorus player (shown in the author
 * slots) with the opus player (shown in the chorus slots), plus a rank and a tap handler. The base
 * adapter gets the view IDs and layout from this class, then calls renderData for each position.
 * renderData reads the whiteText flag and the click listener, which the owner sets through
 * setters. A tap forwards the opus id together with the source string given to the constructor.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;

/**
 * 合唱作品列表.
 */
public class ChorusDetailAdapter extends KtvBaseAdapter<ChorusOpusInfo> {

	private ImageLoader imageLoader = null;
	/**
	 * Passed unchanged with every opus click.
	 */
	private String source;
	/**
	 * Read only in renderData and only when true; a false value writes no colours, so rows keep
	 * the layout's own colours.
	 */
	private boolean whiteText = false;

	public ChorusDetailAdapter(Context context, String source, ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
		this.source = source;
	}

	@Override
	public int[] getFindViewByIDs(int view_type) {
		// Every view that renderData fetches through the ViewHolder appears in this list, so a
		// view added to the binding must be added here too.
		return new int[] { R.id.ktv_song_ranking, R.id.ktv_song_item_head_img, //
				R.id.ktv_song_author_name, R.id.ktv_song_author_sex, //
				R.id.ktv_song_chorus_head_img, R.id.ktv_chorus_singer_sex,//
				R.id.ktv_chorus_listens, R.id.ktv_chorus_name_tv, //
				R.id.ktv_chorus_separate, R.id.ktv_item_line, };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int view_type) {
		View view = inflater.inflate(R.layout.ktv_opusplay_chorus_detail_item, null);
		return view;
	}

	@Override
	public void renderData(int position, View view, ViewHolder helper) {
		TextView rankTxt = (TextView) helper.getView(R.id.ktv_song_ranking);
		NetworkImageView authorHeadImg = (NetworkImageView) helper.getView(R.id.ktv_song_item_head_img);
		NetworkImageView chorusHeadImg = (NetworkImageView) helper.getView(R.id.ktv_song_chorus_head_img);
		TextView authorNickTxt = (TextView) helper.getView(R.id.ktv_song_author_name);
		TextView chorusNickTxt = (TextView) helper.getView(R.id.ktv_chorus_name_tv);
		ImageView authorSexImg = (ImageView) helper.getView(R.id.ktv_song_author_sex);
		ImageView chorusSexImg = (ImageView) helper.getView(R.id.ktv_chorus_singer_sex);
		ChorusOpusInfo data = getItemT(position);
		// The row is bound only when both players are present; otherwise nothing in it is written,
		// including the click listener.
		if (data != null && data.getChorusPlayer() != null && data.getPlayer() != null) {
			// 设置排名
			PlayerBase chorusPlayer = data.getChorusPlayer();
			// Positions are 0-based, so position 0 becomes rank 1 and gets the first medal
			// drawable.
			int rank = position + 1;
			switch (rank) {
			case 1:
				// Each branch writes both the text and the left drawable, so no medal or number
				// from an earlier bind stays behind; for example, position 4 gives rank 5, text
				// "5" and no drawable.
				rankTxt.setText("");
				rankTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_achievement_honor_rank_first, 0, 0, 0);
				break;
			case 2:
				rankTxt.setText("");
				rankTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_achievement_honor_rank_second, 0, 0, 0);
				break;
			case 3:
				rankTxt.setText("");
				rankTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_achievement_honor_rank_third, 0, 0, 0);
				break;
			default:
				rankTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				rankTxt.setText(rank + "");
				break;
			}
			// 歌手头像
			int sex = chorusPlayer.getSex();
			authorHeadImg.setImageRound(true);
			authorHeadImg.setDefaultImageResId(R.drawable.icon_singer_image_default);
			authorHeadImg.setErrorImageResId(R.drawable.icon_singer_image_default);
			authorHeadImg.setImageUrl(StringUtil.toImageUrl(chorusPlayer.getHeadImg()), imageLoader);
			// 歌手性别
			if (sex == 0x01) {
				authorSexImg.setImageResource(R.drawable.ktv_male_icon);
			} else {
				authorSexImg.setImageResource(R.drawable.ktv_female_icon);
			}
			// 设置昵称
			authorNickTxt.setText(chorusPlayer.getNickname());

			PlayerBase player = data.getPlayer();
			chorusHeadImg.setImageRound(true);
			chorusHeadImg.setDefaultImageResId(R.drawable.icon_user_image_default);
			chorusHeadImg.setErrorImageResId(R.drawable.icon_user_image_default);
			chorusHeadImg.setImageUrl(StringUtil.toImageUrl(player.getHeadImg()), imageLoader);
			// 性别
			if (player.getSex() == 0x01) {
				chorusSexImg.setImageResource(R.drawable.ktv_male_icon);
			} else {
				chorusSexImg.setImageResource(R.drawable.ktv_female_icon);
			}
			// 昵称
			chorusNickTxt.setText(player.getNickname());
			// Copied into a final local so the anonymous listener keeps this row's id.
			final long opusId = data.getOpusId();

			view.setOnClickListener(new OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					// Ids of 0 or below are ignored. The listener field is read at click time, so
					// a listener set after binding still receives clicks.
					if (opusClickListener != null && opusId > 0) {
						opusClickListener.onOpusClick(opusId, source);
					}
				}
			});
			if (whiteText) {
				authorNickTxt.setTextColor(Color.WHITE);
				chorusNickTxt.setTextColor(Color.WHITE);
				TextView separate = (TextView) helper.getView(R.id.ktv_chorus_separate);
				separate.setTextColor(Color.WHITE);
				View line = (View) helper.getView(R.id.ktv_item_line);
				// ARGB value: white with alpha 0x26, which is 38 of 255, about 15% opacity.
				line.setBackgroundColor(0x26ffffff);
			}
		}
	}

	/**
	 * Affects only rows bound after the call.
	 */
	public void setWhiteText(boolean whiteText) {
		this.whiteText = whiteText;
	}

	// 作品点击回调.
	private OnOpusClickListener opusClickListener = null;

	public void setOpusClickListener(OnOpusClickListener opusClickListener) {
		this.opusClickListener = opusClickListener;
	}

	/**
	 * Receives the tapped opus id and the adapter's source string.
	 */
	public interface OnOpusClickListener {
		public void onOpusClick(long opusId, String source);
	}
}

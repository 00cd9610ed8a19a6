/*
 * Lists lead-singer opus entries with rank, avatar, sex icon, nickname, listen count, and score
 * with a level icon. Row taps go to a listener set by the owner, together with the source string.
 * renderData stores the current row's head image view and VIP view in fields so that bindHead can
 * reach them, so bindHead works only after renderData has set those fields. Ranks 1 to 3 show
 * medal images and later ranks show plain text.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.record.util.ScoreUtil;

/**
 * 主唱作品.
 */
public class HostOpusAdapter extends KtvBaseAdapter<com.zaltatro.dto.sing.rank.HostOpus> {

	private ImageLoader imageLoader = null;
	/**
	 * Holds views of the row renderData is binding at the moment; each call overwrites it.
	 */
	private NetworkImageView headImage;
	private View vipIcon;
	private String source;

	public HostOpusAdapter(Context context, String source, ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
		this.source = source;
	}

	@Override
	public int[] getFindViewByIDs(int view_type) {
		// Every view renderData fetches through the ViewHolder appears in this list.
		return new int[] { R.id.ktv_song_ranking, R.id.ktv_head_img, R.id.ktv_auth_icon_vip,
				R.id.ktv_song_author_name,

				R.id.ktv_song_author_sex, // 性别.
				R.id.ktv_song_item_listen, R.id.ktv_song_item_level, R.id.ktv_song_rank_img, // 排名图片.
				R.id.ktv_song_score, R.id.ktv_level_and_score, };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int view_type) {
		View view = inflater.inflate(R.layout.ktv_single_song_detail_item1, null);
		return view;
	}

	@Override
	public void renderData(int position, View view, ViewHolder helper) {
		TextView rankTxt = (TextView) helper.getView(R.id.ktv_song_ranking);
		TextView nicknameTxt = (TextView) helper.getView(R.id.ktv_song_author_name);
		TextView listenTxt = (TextView) helper.getView(R.id.ktv_song_item_listen);
		ImageView levelImg = (ImageView) helper.getView(R.id.ktv_song_item_level);
		ImageView rankingImg = (ImageView) helper.getView(R.id.ktv_song_rank_img);
		View scoreArea = (View) helper.getView(R.id.ktv_level_and_score);
		TextView scoreTxt = (TextView) helper.getView(R.id.ktv_song_score);
		headImage = (NetworkImageView) helper.getView(R.id.ktv_head_img);
		vipIcon = (View) helper.getView(R.id.ktv_auth_icon_vip);
		com.zaltatro.dto.sing.rank.HostOpus data = getItemT(position);
		if (data != null) {
			// 设置排名
			int rank = position + 1;
			// Position 0 is rank 1. Ranks 1 to 3 show the medal image and hide the text; for
			// example, position 9 shows the text "10" with the image hidden.
			switch (rank) {
			case 1:
				rankingImg.setImageResource(R.drawable.ktv_achievement_honor_rank_first);
				rankTxt.setVisibility(View.GONE);
				rankingImg.setVisibility(View.VISIBLE);
				break;
			case 2:
				rankingImg.setImageResource(R.drawable.ktv_achievement_honor_rank_second);
				rankTxt.setVisibility(View.GONE);
				rankingImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				rankingImg.setImageResource(R.drawable.ktv_achievement_honor_rank_third);
				rankTxt.setVisibility(View.GONE);
				rankingImg.setVisibility(View.VISIBLE);
				break;
			default:
				rankTxt.setVisibility(View.VISIBLE);
				rankingImg.setVisibility(View.GONE);
				rankTxt.setText(rank + "");
				break;
			}

			// Defaults used when the player is missing: an empty nickname and sex 0, which shows
			// the female icon. The head image is not updated in that case.
			String nickname = "";
			int sex = 0;
			// 头像、性别、昵称
			PlayerBase pb = data.getPlayerBase();
			if (pb != null) {
				sex = pb.getSex();
				nickname = pb.getNickname();
				bindHead(pb);
			}
			// Only sex 1 gets the male icon, drawn to the right of the nickname.
			if (sex == 1) {
				nicknameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
			} else {
				nicknameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
			}
			nicknameTxt.setText(nickname);
			// 设置播放量
			int listenNum = data.getListenNum();
			String listenStr = listenNum + "";
			// Counts from 10000 up are shown in units of ten thousand with one decimal and the 万
			// suffix: 123456 gives 12.3456, shown as "12.3万", while 9999 stays "9999".
			if (listenNum >= 10000) {
				listenStr = String.format("%.1f", (listenNum / 10000.0f)) + "万";
			}
			listenTxt.setText(listenStr);
			// 设置分数和评级
			if (TextUtils.isEmpty(data.getScore())) {
				scoreArea.setVisibility(View.GONE);
			} else {
				scoreArea.setVisibility(View.VISIBLE);
				// 设置等级
				String rate[] = new String[1];
				// The one-element array is passed in and its first item is read back afterwards as
				// the grade; getLevelIcon uses it together with the first number parseScore
				// returns.
				int score = ScoreUtil.parseScore(data.getScore(), rate)[0];
				int scoreRes = ScoreUtil.getLevelIcon(score, rate[0]);
				levelImg.setImageResource(scoreRes);
				scoreTxt.setText(data.getScore() + "分");
			}
			final long opusId = data.getOpusId();
			view.setOnClickListener(new OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					// The listener field is read at click time; the opus id is passed on without
					// any check.
					if (opusClickListener != null) {
						opusClickListener.onOpusClick(opusId, source);
					}
				}
			});
		}
	}

	/**
	 * Writes into the headImage and vipIcon fields set by the latest renderData call, so it
	 * targets the row being bound. Only a non-null head sets the full image URL and hides the VIP
	 * icon.
	 */
	public void bindHead(PlayerBase head) {
		headImage.setImageRound(true);
		headImage.setDefaultImageResId(R.drawable.icon_singer_image_default);
		headImage.setErrorImageResId(R.drawable.icon_singer_image_default);
		if (head != null) {
			headImage.setImageUrl(StringUtil.toFullImageUrl(head.getHeadImg()), imageLoader);
			vipIcon.setVisibility(View.GONE);
		}

	}

	// 作品点击回调.
	private OnOpusClickListener opusClickListener = null;

	public void setOpusClickListener(OnOpusClickListener opusClickListener) {
		this.opusClickListener = opusClickListener;
	}

	public interface OnOpusClickListener {
		public void onOpusClick(long opusId, String source);
	}
}

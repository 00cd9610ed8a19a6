/*
 * Renders a ranked list of fans and the amount each one contributed. For each position, the
 * adapter supplies a layout, the view ids to look up and a renderData step that fills those views.
 * Position 0 uses its own layout, and getItemViewType reports 0 for it and 1 for every other row,
 * so recycled views match their layout. Each bound row logs a stat event on tap and opens the
 * fan's ZoneHomeFragment. Amounts of 100,000,000 or more are shown scaled down by that factor
 * through a separate string resource.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.withdraw.WithdrawFans;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

public class WithdrawFansAdapter extends KtvBaseAdapter<WithdrawFans> {
	/**
	 * The image loader passed in by the caller, used for every head image in the list.
	 */
	ImageLoader imageLoader;
	
	public WithdrawFansAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
	}


	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { 
			R.id.ktv_fans_user_name,
			R.id.ktv_fans_rank,
			R.id.ktv_kbean_value,
			R.id.ktv_fans_head_img
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// The first row gets its own layout; this choice must match getItemViewType, or a recycled
		// row could be given the wrong layout.
		if (position == 0) {
			return inflater.inflate(R.layout.ktv_fans_kd_contribute_first_item, null);
		}
		return inflater.inflate(R.layout.ktv_fans_kd_contribute_item, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {

		TextView userName = (TextView) holder.getView(R.id.ktv_fans_user_name);
		TextView kbeanValue = (TextView) holder.getView(R.id.ktv_kbean_value);
		TextView kbeanRank = (TextView) holder.getView(R.id.ktv_fans_rank);
		NetworkImageView fansHead = (NetworkImageView) holder.getView(R.id.ktv_fans_head_img);

		final WithdrawFans fans = getItemT(position);
		// A row with no item or no player base is cleared and loses its click action before returning,
		// so it never shows or opens a previously bound fan.
		if (null == fans || null == fans.getPlayerBase()) {
			userName.setText("");
			userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			kbeanRank.setText("");
			kbeanRank.setBackgroundDrawable(null);
			kbeanValue.setText("");
			fansHead.setImageUrl(null, imageLoader);
			view.setOnClickListener(null);
			return;
		}
		userName.setText(fans.getPlayerBase().getNickname());
		// Sex 1 shows the male icon; any other value, including unknown ones, shows the female
		// icon.
		if (fans.getPlayerBase().getSex() == 1) {
			userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
		} else {
			userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
		}

		// The top three positions show medal backgrounds with no text. From position 3 on, the
		// text is the 1-based rank (position 3 shows "4"), and the background is cleared so that a
		// reused row drops an old medal.
		if (position == 0) {
			kbeanRank.setText("");
			kbeanRank.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.ktv_achievement_honor_rank_first));
		} else if (position == 1) {
			kbeanRank.setText("");
			kbeanRank.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.ktv_achievement_honor_rank_second));
		} else if (position == 2) {
			kbeanRank.setText("");
			kbeanRank.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.ktv_achievement_honor_rank_third));
		} else {
			kbeanRank.setText("" + (position + 1));
			kbeanRank.setBackgroundDrawable(null);
		}
		fansHead.setImageRound(true);
		fansHead.setDefaultImageResId(R.drawable.icon_user_image_default);
		fansHead.setErrorImageResId(R.drawable.icon_user_image_default);
		fansHead.setImageUrl(StringUtil.toImageUrl(fans.getPlayerBase().getHeadImg()), imageLoader);

		// A new listener is set on every bind, so a recycled row always opens the fan it currently
		// shows.
		view.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				StatHelper.onEvent(
						WithdrawFansAdapter.this.mContext, "ktv_click_withdraw_fanslist_info"
						);
				Bundle bundle = new Bundle();
				bundle.putInt("zone_player_id", fans.getPlayerBase().getPlayerId());
				FragmentRouter.startFragment(ZoneHomeFragment.class, bundle);
			}
		});

		// 总贡献
		if (fans.getkNum() >= 100000000) {
			// Float division scales the total; for example, 250,000,000 becomes 2.5, which is then
			// passed to formatDecimal with 2 places.
			double value = fans.getkNum() / 100000000f;
			kbeanValue.setText(mContext.getString(R.string.ktv_withdraw_fans_contribute_value_big,
					DisplayUtil.formatDecimal(value, 2, false)));
		} else {
			kbeanValue.setText(mContext.getString(R.string.ktv_withdraw_fans_contribute_value, fans.getkNum()));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Positions outside 0..getCount()-1 report -1, not a valid view type.
		if (position < 0 || position > getCount() - 1) {
			return -1;
		}
		
		if (position == 0) {
            return 0;
        }

        return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types match the two layouts returned by getLayout.
		return 2;
	}
	
}

/*
 * Shows gift danmaku rows for FansDevote items: an avatar, a gift image and a gift count that pops
 * in with a scale animation when the count is 10 or more. renderData needs the Handler passed to
 * the constructor to delay that pop; while the handler is null, no row is bound. One
 * ScaleAnimation and its interpolator are created on first need and shared by all rows. Only the
 * last row fades out.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.FontUtil;

/**
 * 礼物弹幕Adapter.
 */
public class DanmuGiftAdapter extends KtvBaseAdapter<FansDevote> {

	private ImageLoader imageLoader = null;
	public final static int avatarSize = DisplayUtil.dip2px(KGCommonApplication.getContext(), 32f);
	private boolean pendingFade;
	private ScaleAnimation scaleAnimation;
	private Interpolator interpolator;
	/**
	 * Posts the delayed count animation; if it is null, renderData binds nothing.
	 */
	private Handler handler;

	public DanmuGiftAdapter(Context context, ImageLoader queue, Handler handler) {
		super(context);
		this.imageLoader = queue;
		this.handler = handler;
	}

	@Override
	public int[] getFindViewByIDs(int view_type) {
		return new int[] { R.id.ktv_comment_danmu_txt, R.id.ktv_danmu_gift_num, //
				R.id.ktv_comment_danmu_gift_img, R.id.ktv_danmu_gift_num_area, //
				R.id.ktv_comment_danmu_head_img };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int view_type) {
		View view = inflater.inflate(R.layout.ktv_danmu_gift_item, null);
		NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.ktv_comment_danmu_head_img);
		TextView giftNumTxt = (TextView) view.findViewById(R.id.ktv_danmu_gift_num);

		// The count text uses a bundled font, set once per inflated row.
		giftNumTxt.setTypeface(FontUtil.getTypeface(mContext, R.font.ktv_avenir_black));

		if (imageView != null) {
			imageView.setImageRound(true);
			imageView.setDefaultImageResId(R.drawable.icon_singer_image_default);
			imageView.setErrorImageResId(R.drawable.icon_singer_image_default);
			// An empty path shows the default icon until renderData sets the player's avatar.
			imageView.setImageUrl(StringUtil.toImageUrl(""), imageLoader);
			// 设置宽高
			imageView.setImageSize(avatarSize, avatarSize);
		}
		return view;
	}

	@Override
	public void renderData(final int position, View view, ViewHolder helper) {
		TextView giftNumTxt = (TextView) helper.getView(R.id.ktv_danmu_gift_num);
		NetworkImageView headImgTxt = (NetworkImageView) helper.getView(R.id.ktv_comment_danmu_head_img);
		NetworkImageView giftImgTxt = (NetworkImageView) helper.getView(R.id.ktv_comment_danmu_gift_img);
		final View giftNumArea = (View) helper.getView(R.id.ktv_danmu_gift_num_area);
		FansDevote data = getItemT(position);
		if (data != null && handler != null) {
			view.animate().cancel();
			int totalCount = getCount();

			// Position 0 is made transparent and is never filled with data.
			if (position < 1) {
				view.setAlpha(0);
			} else {
				// With pendingFade set, only the last row turns opaque and clears the flag, and
				// every other row is hidden. For example, with a count of 4, positions 1 and 2 go
				// to alpha 0 and position 3 goes to alpha 1.
				if (pendingFade) {
					if (position == totalCount - 1) {
						view.setAlpha(1);
						pendingFade = false;
					} else {
						view.setAlpha(0);
					}
				} else {
					view.setAlpha(1);
				}
				int num = data.getTopGiftNum();
				// A count of zero or below is shown as 1.
				if (num <= 0) {
					num = 1;
				}
				giftNumTxt.setText(num + "");
				// For counts of 10 or more, the count area is hidden. After 350 ms it is shown
				// again and scaled from 2.2x down to 1x around its centre over 250 ms, with
				// overshoot.
				if (num >= 10) {
					giftNumArea.setAlpha(0);
					if (scaleAnimation == null) {
						scaleAnimation = new ScaleAnimation(2.2f, 1f, 2.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
								0.5f);
						scaleAnimation.setDuration(250);
						interpolator = new OvershootInterpolator();
						scaleAnimation.setInterpolator(interpolator);
					}
					// The animation object is shared by all rows, so it is reset here before this
					// row schedules it.
					scaleAnimation.cancel();
					handler.postDelayed(new Runnable() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void run() {
							giftNumArea.setAlpha(1);
							giftNumArea.startAnimation(scaleAnimation);
						}
					}, 350);
				}
				if (data.getPlayer() != null) {
					headImgTxt.setImageUrl(StringUtil.toImageUrl(data.getPlayer().getHeadImg()), imageLoader);
				}
				giftImgTxt.setImageUrl(StringUtil.toImageUrl(data.getTopGiftImg()), imageLoader);
			}
			// Only the last row starts a fade, lasting 2600 ms.
			if (position == totalCount - 1) {
				view.animate().alpha(0).setDuration(2600);
			}
		}
	}

	/**
	 * 是否要等待下条过来才显示透明.
	 */
	public void setPendingFade(boolean pendingFade) {
		this.pendingFade = pendingFade;
	}

	/**
	 * After this call renderData binds nothing, because the handler is null; the scale animation
	 * is built again the next time it is needed.
	 */
	public void release() {
		handler = null;
		interpolator = null;
		if (scaleAnimation != null) {
			scaleAnimation.cancel();
			scaleAnimation = null;
		}
	}
}

/*
 * Feeds comment danmaku items into a list and fades each row out after binding it. getLayout
 * prepares a round avatar and a shared linear interpolator. renderData picks a starting alpha from
 * the position and the pendingFade flag, fills text and avatar, then starts a fade whose length
 * depends on the row's distance from the end. release drops the interpolator and text paint; the
 * paint is rebuilt on the next bind.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.playopus.danmuku.DanmuItem;
import com.zaltatro.ktv.android.zone.adapter.CommentTextHelper;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * 评论弹幕Adapter.
 * 
 */
public class DanmuCommentAdapter extends KtvBaseAdapter<DanmuItem> {

	private ImageLoader imageLoader = null;
	/**
	 * Avatar edge in pixels for 32dp, computed once from the application context; renderData also
	 * uses it as the comment text size.
	 */
	public final static int avatarSize = DisplayUtil.dip2px(KGCommonApplication.getContext(), 32f);
	private LinearInterpolator interpolator;
	// 相邻3条内容显示透明.
	private boolean pendingFade;

	public DanmuCommentAdapter(Context context, ImageLoader queue) {
		super(context);
		this.imageLoader = queue;
	}

	@Override
	public int[] getFindViewByIDs(int view_type) {
		return new int[] { R.id.ktv_comment_danmu_txt, R.id.ktv_comment_danmu_head_img };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int view_type) {
		View view = inflater.inflate(R.layout.ktv_danmu_comment_item, null);
		if (interpolator == null) {
			interpolator = new LinearInterpolator();
		}
		NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.ktv_comment_danmu_head_img);
		if (imageView != null) {
			imageView.setImageRound(true);
			imageView.setDefaultImageResId(R.drawable.icon_singer_image_default);
			imageView.setErrorImageResId(R.drawable.icon_singer_image_default);
			// An empty head image path is set first, so the default icon shows until renderData
			// supplies the real URL.
			imageView.setImageUrl(StringUtil.toImageUrl(""), imageLoader);
			// 设置宽高
			imageView.setImageSize(avatarSize, avatarSize);
		}
		// Later alpha animations on this row use the linear interpolator.
		view.animate().setInterpolator(interpolator);
		return view;
	}

	@Override
	public void renderData(final int position, View view, ViewHolder helper) {
		TextView textView = (TextView) helper.getView(R.id.ktv_comment_danmu_txt);
		NetworkImageView imageView = (NetworkImageView) helper.getView(R.id.ktv_comment_danmu_head_img);
		DanmuItem data = getItemT(position);
		if (data != null) {
			// Stops any fade from an earlier bind before the alpha is reset.
			view.animate().cancel();
			int totalCount = getCount();

			// The first three positions are made fully transparent and are never filled with text
			// or avatar.
			if (position < 3) {
				view.setAlpha(0);
			} else {
				// With pendingFade set, only the last row is made opaque and the flag is cleared;
				// other rows keep their current alpha. For example, with a count of 6, positions 3
				// and 4 are left as they are and position 5 is set to 1.
				if (pendingFade) {
					if (position == totalCount - 1) {
						view.setAlpha(1);
						pendingFade = false;
					}
				} else {
					view.setAlpha(1);
				}
				if (textPaint == null) {
					textPaint = new TextPaint();
					textPaint.setColor(Color.WHITE);
					textPaint.setTextSize(avatarSize);
				}
				textView.setText(CommentTextHelper.buildContent(mContext, textPaint, data.getContent()));
				imageView.setImageUrl(StringUtil.toImageUrl(data.getHeadImg()), imageLoader);
			}
			// Rows more than three from the end fade over 2600 ms and the last three over 4000 ms.
			// For example, with a count of 10, positions 0 to 6 get 2600 ms and positions 7 to 9
			// get 4000 ms.
			if (position < totalCount - 3) {
				view.animate().alpha(0).setDuration(2600);
			} else {
				view.animate().alpha(0).setDuration(4000);
			}
		}
	}

	/**
	 * 是否要等待下条过来才显示透明. 要求显示三条，所以最后三条都显示.
	 */
	public void setPendingFade(boolean pendingFade) {
		this.pendingFade = pendingFade;
	}

	/**
	 * Created on the first bind after construction or after release.
	 */
	TextPaint textPaint;

	public void release() {
		interpolator = null;
		textPaint = null;
	}
}

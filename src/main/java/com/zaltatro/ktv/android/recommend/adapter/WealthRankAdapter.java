/*
 * Renders one list row per WealthRankingInfo. renderData maps the board's type to a title from the
 * ktv_lbs_wealth_stages array and joins up to three nicknames into one line. It shows a round head
 * image for each of those players, hides the rest, and wires the tips button and the whole row to
 * the OnStageClickListener, both passing the board's type.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.WealthRankingInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;

import java.util.List;

/**
 * One row per wealth board (type 1 day, 2 week, 3 month): its name, the heads and names of its first
 * three players and a tips button. A tap on the row opens the board.
 */
public class WealthRankAdapter extends KtvBaseAdapter<WealthRankingInfo> {

	public interface OnStageClickListener {
		void onStageClick(int stage);

		void onTipsClick(View view, int stageType);
	}

	/**
	 * These are the three head views in display order; their count caps how many players a row
	 * shows.
	 */
	private static final int[] HEADS = {R.id.ktv_wealth_rank_head1, R.id.ktv_wealth_rank_head2, R.id.ktv_wealth_rank_head3};

	private final ImageLoader imageLoader;

	/**
	 * Board names indexed by type minus one, read once from resources.
	 */
	private final String[] stages;

	private OnStageClickListener listener;

	public WealthRankAdapter(Activity activity, ImageLoader imageLoader) {
		super(activity);
		this.imageLoader = imageLoader;
		stages = activity.getResources().getStringArray(R.array.ktv_lbs_wealth_stages);
	}

	public void setOnStageClickListener(OnStageClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] {R.id.ktv_wealth_rank_title, R.id.ktv_wealth_rank_tips, R.id.ktv_wealth_rank_users,
				HEADS[0], HEADS[1], HEADS[2]};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_wealth_rank_item, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		final WealthRankingInfo info = getItemT(position);
		((TextView) holder.getView(R.id.ktv_wealth_rank_title)).setText(stages[info.getType() - 1]);
		List<PlayerBase> users = info.getUserList();
		int count = users == null ? 0 : users.size();
		StringBuilder names = new StringBuilder();
		// Names are joined with an ideographic comma and capped at three. With five players the
		// line holds the first three nicknames; with one player it holds just that name.
		for (int i = 0; i < count && i < HEADS.length; i++) {
			names.append(i == 0 ? "" : "、").append(users.get(i).getNickname());
		}
		((TextView) holder.getView(R.id.ktv_wealth_rank_users)).setText(count == 0 ? mContext.getString(R.string.ktv_lbs_wealth_empty) : names);
		for (int i = 0; i < HEADS.length; i++) {
			NetworkImageView head = holder.getView(HEADS[i]);
			// Visibility is set on every call because rows are reused. With one player, head 1
			// shows and heads 2 and 3 are hidden, even if a recycled row had shown them.
			head.setVisibility(i < count ? View.VISIBLE : View.GONE);
			if (i < count) {
				head.setImageRound(true);
				head.setDefaultImageResId(R.drawable.icon_singer_image_default);
				head.setErrorImageResId(R.drawable.icon_singer_image_default);
				head.setImageUrl(StringUtil.toImageUrl(users.get(i).getHeadImg()), imageLoader);
			}
		}
		// Listeners are set anew on each render, so a recycled row reports its current board's
		// type. listener is read at click time, so it may be set after rendering.
		holder.getView(R.id.ktv_wealth_rank_tips).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTipsClick(v, info.getType());
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onStageClick(info.getType());
				}
			}
		});
	}
}

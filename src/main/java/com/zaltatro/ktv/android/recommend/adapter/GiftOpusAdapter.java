/*
 * Reuses LbsOpusAdapter's rows and, after they are rendered, hides the distance view unless LBS
 * mode is on.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.recommend.fragment.CitySelectListener;

/**
 * The opuses of a heat level. Outside the LBS mode (no position) the distance is hidden.
 */
public class GiftOpusAdapter extends LbsOpusAdapter {

	/**
	 * This stays false until setLbsMode(true), so by default every row hides its distance.
	 */
	private boolean lbsMode;

	public GiftOpusAdapter(Context context, ImageLoader imageLoader, int listType) {
		super(context, imageLoader, listType);
	}

	public void setLbsMode(boolean lbsMode) {
		this.lbsMode = lbsMode;
	}

	public void setOnOpusClickListener(CitySelectListener listener) {
		setOpusClickListener(listener);
	}

	@Override
	public void renderData(int position, View container, ViewHolder holder) {
		super.renderData(position, container, holder);
		// This runs after the base rendering, so it overrides whatever visibility the base gave
		// the distance view. In LBS mode the view is left as the base set it.
		if (!lbsMode) {
			holder.getView(R.id.ktv_opus_song_distance).setVisibility(View.GONE);
		}
	}
}

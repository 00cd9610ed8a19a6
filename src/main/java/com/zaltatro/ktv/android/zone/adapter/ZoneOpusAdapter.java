/*
 * Binds LBSOpus rows: the singer's head image through the loader given at construction, the opus
 * name, and an info line formatted from nickname, score and listen count. Unlike ForwardAdapter,
 * it expects every item to be non-null. Only a missing singer is covered, with a null image URL
 * and an empty nickname.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;

/**
 * Rows of a zone's opus lists (works, bookmarks): the singer's head, the opus name, and who sang
 * it with its score and listens.
 */
public class ZoneOpusAdapter extends KtvBaseAdapter<LBSOpus> {

	/**
	 * Supplied by the page that creates the adapter: FavoritesOpusFragment passes its own, and the
	 * works tab passes avatarLoader.
	 */
	private final f loader;

	public ZoneOpusAdapter(Context context, f loader) {
		super(context);
		this.loader = loader;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] {R.id.ktv_zone_opus_avatar, R.id.ktv_zone_opus_name, R.id.ktv_zone_opus_info};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_zone_opus_item, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		LBSOpus opus = getItemT(position);
		PlayerBase singer = opus.getPlayerBase();
		NetworkImageView head = holder.getView(R.id.ktv_zone_opus_avatar);
		// A missing singer gives a null URL, so the view falls back to whatever it shows for no
		// image.
		head.setImageUrl(singer == null ? null : StringUtil.getHeadImgUrl(singer.getHeadImg()), loader);
		((TextView) holder.getView(R.id.ktv_zone_opus_name)).setText(opus.getOpusName());
		((TextView) holder.getView(R.id.ktv_zone_opus_info)).setText(mContext.getString(R.string.ktv_zone_opus_info,
				singer == null ? "" : singer.getNickname(), opus.getScore(), opus.getListenNum()));
	}
}

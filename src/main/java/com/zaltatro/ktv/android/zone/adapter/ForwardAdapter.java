/*
 * Binds ForwardedOpusInfo rows into the same item layout as ZoneOpusAdapter. It reads the opus
 * through getOpusBaseInfo and the singer through the opus's player, and uses blank text or a null
 * image URL wherever either is missing. The loaded flag is only stored here for the tab to read
 * and set. release drops the loader and clears the rows.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.opus.ForwardedOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;

/**
 * Rows of the forwards tab: the singer's head, the opus name and the singer's nickname.
 */
public class ForwardAdapter extends KtvBaseAdapter<ForwardedOpusInfo> {

	/**
	 * Not final, unlike ZoneOpusAdapter's, because release sets it to null; rows bound after that
	 * pass a null loader to setImageUrl.
	 */
	private f loader;

	/** True once a load has answered, so the tab does not load by itself again. */
	private boolean loaded;

	public ForwardAdapter(Context context, f loader) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.loader = loader;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void release() {
		loader = null;
		clear();
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// These are the ids the base adapter collects into the holder, and renderData fetches
		// exactly these three.
		return new int[] {R.id.ktv_zone_opus_avatar, R.id.ktv_zone_opus_name, R.id.ktv_zone_opus_info};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Inflated with a null parent, so the layout_ attributes on the item's root are not
		// applied against the list.
		return inflater.inflate(R.layout.ktv_zone_opus_item, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		OpusBaseInfo opus = getItemT(position).getOpusBaseInfo();
		PlayerBase singer = opus == null ? null : opus.getPlayer();
		NetworkImageView head = holder.getView(R.id.ktv_zone_opus_avatar);
		// The URL is null when the opus or its player is absent; otherwise
		// StringUtil.getHeadImgUrl builds it from the head image field.
		head.setImageUrl(singer == null ? null : StringUtil.getHeadImgUrl(singer.getHeadImg()), loader);
		((TextView) holder.getView(R.id.ktv_zone_opus_name)).setText(opus == null ? "" : opus.getOpusName());
		((TextView) holder.getView(R.id.ktv_zone_opus_info)).setText(singer == null ? "" : singer.getNickname());
	}
}

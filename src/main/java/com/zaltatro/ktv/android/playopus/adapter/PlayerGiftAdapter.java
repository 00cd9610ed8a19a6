/*
 * Binds the gifts a player has sent into cells showing image, name and count. Cells are grouped in
 * threes, and the vertical divider is hidden on the last cell of each group.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.gift.PlayerSendGift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;

public class PlayerGiftAdapter extends KtvBaseAdapter<PlayerSendGift> {

	private ImageLoader imageLoader;

	public PlayerGiftAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
	}

	@Override
	public int[] getFindViewByIDs(int view_type) {
		return new int[] { R.id.ktv_gift_image, R.id.ktv_gift_name, R.id.ktv_gift_count };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int view_type) {
		View view = inflater.inflate(R.layout.ktv_player_gift_item, null);
		return view;
	}

	@Override
	public void renderData(int position, View view, ViewHolder helper) {
		NetworkImageView image = (NetworkImageView) helper.getView(R.id.ktv_gift_image);
		TextView name = (TextView) helper.getView(R.id.ktv_gift_name);
		TextView count = (TextView) helper.getView(R.id.ktv_gift_count);

		// 控制分割线
		if ((position + 1) % 3 == 0) {
			// The divider is not in the ID list, so it is found directly on the row.
			view.findViewById(R.id.divider_vertical_image).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.divider_vertical_image).setVisibility(View.VISIBLE);
		}

		// Used without a null check, so each position must hold a non-null item.
		PlayerSendGift data = getItemT(position);
		image.setDefaultImageResId(R.drawable.ktv_gift_default_icon_100);
		image.setImageUrl(StringUtil.toFullImageUrl(data.getImg()), imageLoader);
		name.setText(data.getName());
		// The count is followed by the 个 suffix.
		count.setText(data.getNum() + "个");
	}
	
}

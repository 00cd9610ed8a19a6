/*
 * Fills the grid in the record screen's menu dialog with a single text view per cell. Each cell
 * shows the segment's name, and the resource id from getStart is used as a drawable shown above
 * that text.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.entity.RecordSegment;

/**
 * 录制界面菜单对话框里使用的gridview的Adapter
 */
public class RecordMenuAdapter extends KtvBaseAdapter<RecordSegment> {

	public RecordMenuAdapter(Context context) {
		super(context);
	}
	
	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.ktv_record_menu_txt_title };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_record_menu_dialog_grid_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		RecordSegment recordSegment = getItemT(position);
		
		TextView	txt_title	= (TextView) holder.getView(R.id.ktv_record_menu_txt_title);
		txt_title.setText(recordSegment.getName());
		// The int arguments are drawable resource ids for left, top, right and bottom, and 0 means
		// no drawable. Only the top slot is filled, from getStart.
		txt_title.setCompoundDrawablesWithIntrinsicBounds(0,recordSegment.getStart() , 0, 0);
	}
	
}

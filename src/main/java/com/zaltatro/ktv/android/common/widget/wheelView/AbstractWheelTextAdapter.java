package com.zaltatro.ktv.android.common.widget.wheelView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * Makes the wheel's item views: each item is the item layout (or a plain TextView when it is 0),
 * whose text view (the view with the item text id, or the item itself when that is 0) is held in
 * mTextView while getItemText runs, so a subclass can style it there.
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	protected TextView mTextView;
	private final int itemResourceId;
	private int itemTextResourceId;
	private int textSize = 16;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** In sp, applied to each item before getItemText. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** The view of item index, reusing convertView when given; null outside the items. */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			view = itemResourceId == 0 ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		mTextView = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
		mTextView.setTextSize(textSize);
		mTextView.setText(getItemText(index));
		return view;
	}
}

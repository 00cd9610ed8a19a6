/*
 * Turns list items into row views: subclasses build each row and name which child IDs to cache.
 * Those children are stored in a ViewHolder kept as the row's tag, and renderData is called only
 * for positions inside a non-empty list.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

import java.util.List;

/**
 * 条目视图由子类的createItemView创建，getLayout不再使用
 */
public abstract class BaseMatchAdapter<TItem> extends KtvBaseAdapter<TItem> {

	public BaseMatchAdapter(Context context, List<TItem> allDatas) {
		super(context, allDatas);
	}

    @Override
    public View getLayout(LayoutInflater inflater, int layout) {
		return null;
    }

    public abstract View createItemView(LayoutInflater inflater,ViewGroup parent,int position);
    @Override
    public abstract int[] getFindViewByIDs(int position);
    @Override
    public abstract void renderData(int position,View view,ViewHolder holder);

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createItemView(inflater,parent,position);
			if (convertView == null) {
                return null;
			}
			// The IDs are read only when a row is first built, so a recycled row keeps the IDs of
			// the position it was created for. A null array caches nothing.
			int[] findViewByIDs = getFindViewByIDs(position);
			if (findViewByIDs == null)
				findViewByIDs = new int[0];
			int num = findViewByIDs.length;
			for (int i = 0; i < num; i++) {
				holder.put(findViewByIDs[i], convertView.findViewById(findViewByIDs[i]));
			}
			convertView.setTag(holder);
		} else {
			// Assumes every recycled view was built by this method, so its tag is a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		// Negative or out-of-range positions and an empty inherited mList skip rendering, but the
		// view is still returned.
		if ((position >= 0) && (!com.zaltatro.ktv.framework.common.util.OpusListUtils.isEmpty(mList))
				&& (position < mList.size())) {
			renderData(position, convertView, holder);
		}
		return convertView;
	}
}

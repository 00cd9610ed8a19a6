package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items. A new row is made by getLayout; the views whose ids
 * getFindViewByIDs lists are kept in the row's ViewHolder, and renderData fills them.
 */
public abstract class KtvBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected LayoutInflater inflater;

    protected List<T> mList = new ArrayList<T>();

    public KtvBaseAdapter() {
    }

    public KtvBaseAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public KtvBaseAdapter(Context context, List<T> list) {
        this(context);
        if (list != null) {
            mList = list;
        }
    }

    /** The ids of the views renderData uses in the row at the position. */
    public int[] getFindViewByIDs(int position) {
        return null;
    }

    /** A new row for the position. */
    public View getLayout(LayoutInflater inflater, int position) {
        return null;
    }

    public void renderData(int position, View view, ViewHolder holder) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewHolder.hold(getLayout(inflater, position), getFindViewByIDs(position));
        }
        renderData(position, convertView, (ViewHolder) convertView.getTag());
        return convertView;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemT(position);
    }

    public T getItemT(int position) {
        return position >= 0 && position < getCount() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getItems() {
        return mList;
    }

    /** Appends the items. */
    public void addData(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Replaces the items. */
    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}

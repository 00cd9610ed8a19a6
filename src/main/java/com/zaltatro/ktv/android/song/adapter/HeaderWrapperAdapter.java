package com.zaltatro.ktv.android.song.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;

/**
 * Shows the rows of the adapter it wraps, and lets a new item come in at the top: the row of an
 * inserted item fades in.
 */
public class HeaderWrapperAdapter<T> extends BaseAdapter {

    private final KtvBaseAdapter<T> adapter;

    private ListView listView;

    private T inserted;

    public HeaderWrapperAdapter(KtvBaseAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void attachListView(ListView listView) {
        this.listView = listView;
    }

    /** Puts the item into the list at the index; its row fades in when shown. */
    public void insertItem(int index, T item) {
        stop();
        adapter.getItems().add(index, item);
        inserted = item;
        adapter.notifyDataSetChanged();
    }

    /** Ends a running fade and shows every row fully. */
    public void stop() {
        inserted = null;
        if (listView != null) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View row = listView.getChildAt(i);
                row.animate().cancel();
                row.setAlpha(1f);
            }
        }
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = adapter.getView(position, convertView, parent);
        if (inserted != null && adapter.getItemT(position) == inserted) {
            inserted = null;
            row.setAlpha(0f);
            row.animate().alpha(1f).setDuration(300).start();
        } else if (row.getAlpha() < 1f) {
            // a recycled row that was fading
            row.animate().cancel();
            row.setAlpha(1f);
        }
        return row;
    }
}

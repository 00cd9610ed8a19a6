package com.zaltatro.ktv.android.common.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * The looked-up child views of a list row, by id.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    /** Keeps the row's views of those ids (none for null) in a new holder, set as the row's tag. */
    public static View hold(View row, int[] ids) {
        ViewHolder holder = new ViewHolder();
        if (ids != null) {
            for (int id : ids) {
                holder.put(id, row.findViewById(id));
            }
        }
        row.setTag(holder);
        return row;
    }

    public void put(int id, View view) {
        views.put(id, view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) views.get(id);
    }
}

package com.zaltatro.ktv.android.common.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * The looked-up child views of a list row, by id.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public void put(int id, View view) {
        views.put(id, view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) views.get(id);
    }
}

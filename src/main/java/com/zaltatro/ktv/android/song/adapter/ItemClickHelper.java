package com.zaltatro.ktv.android.song.adapter;

import android.view.View;

/**
 * Hands taps on a row's views to a listener with the row's position.
 */
public class ItemClickHelper {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** Taps on the view go to the listener with the position. */
    public static void bind(View view, final int position, final OnItemClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }
}

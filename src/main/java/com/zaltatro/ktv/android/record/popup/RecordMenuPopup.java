package com.zaltatro.ktv.android.record.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.adapter.RecordMenuAdapter;
import com.zaltatro.ktv.android.record.entity.RecordSegment;

import java.util.Arrays;

/**
 * The record room's menu over the bottom of the screen: the first one offers to go on recording,
 * the second tells that the chosen part is about to be recorded. A tap on its cell reports to
 * the listener and closes it. It takes no key focus, so the back key reaches the record room.
 */
public class RecordMenuPopup extends PopupWindow {

    public interface OnMenuClickListener {
        void onMenuClick(View contentView);
    }

    private OnMenuClickListener listener;

    public RecordMenuPopup(Activity activity) {
        this(activity, false);
    }

    public RecordMenuPopup(Activity activity, boolean second) {
        super(LayoutInflater.from(activity).inflate(R.layout.ktv_record_menu_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        RecordMenuAdapter adapter = new RecordMenuAdapter(activity);
        adapter.setList(Arrays.asList(second
                ? new RecordSegment(activity.getString(R.string.ktv_record_menu_ready), R.drawable.ktv_record_menu_ready, 0)
                : new RecordSegment(activity.getString(R.string.ktv_record_menu_continue), R.drawable.ktv_record_menu_continue, 0)));
        GridView grid = (GridView) getContentView().findViewById(R.id.ktv_record_menu_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onMenuClick(getContentView());
                }
                dismiss();
            }
        });
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}

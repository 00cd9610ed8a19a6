package com.zaltatro.ktv.android.record.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.ktv.R;

/**
 * The first-use guide over the lyric: slide it and tap a line to record from there. A tap closes
 * it. It takes no key focus, so the back key reaches the record room.
 */
public class SlideGuidePopup extends PopupWindow {

    public SlideGuidePopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.ktv_record_slide_guide, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}

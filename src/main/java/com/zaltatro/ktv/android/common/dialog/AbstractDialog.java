package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltatro.ktv.R;

/**
 * Dialog of a title, the body createView makes, and a row of buttons. A button added with
 * addButton closes the dialog, or, when the dialog is a View.OnClickListener, reports the tap to
 * it (its id is close_btn).
 */
public abstract class AbstractDialog extends Dialog {

    protected Context context;

    private LinearLayout frame;

    private LinearLayout buttons;

    public AbstractDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        frame = new LinearLayout(activity);
        frame.setOrientation(LinearLayout.VERTICAL);
        buttons = new LinearLayout(activity);
        View body = createView(LayoutInflater.from(activity));
        frame.addView(body);
        frame.addView(buttons);
        setContentView(frame);
    }

    protected abstract View createView(LayoutInflater inflater);

    public void setTitleView(View titleView) {
        frame.addView(titleView, 0);
    }

    public void addButton(String text) {
        Button button = new Button(getContext());
        button.setId(R.id.close_btn);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AbstractDialog.this instanceof View.OnClickListener) {
                    ((View.OnClickListener) AbstractDialog.this).onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }
}

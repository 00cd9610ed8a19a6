/*
 * Builds its window on first creation as a vertical stack: the subclass's body from
 * createContentView on top, then a row of equal-width buttons that each just close the dialog.
 * Button text and mode are read only in onCreate, so set them before the dialog is first shown.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltatro.ktv.R;

/**
 * Dialog of the body createContentView makes and a row of buttons that close it: with button
 * mode 1 one button, otherwise that button and a cancel button.
 */
public abstract class KtvContentDialog extends Dialog {

    /**
     * Label of the closing button; null falls back to the ok string.
     */
    private String buttonText;

    /**
     * Only 1 drops the cancel button; 2 and any other value keep it.
     */
    private int buttonMode = 2;

    public KtvContentDialog(Activity activity) {
        super(activity);
        // Must come before any content is set, which is why it sits in the constructor and not in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract View createContentView(LayoutInflater inflater);

    public void setButtonText(String text) {
        buttonText = text;
    }

    public void setButtonMode(int mode) {
        buttonMode = mode;
    }

    /** Whether a tap outside the dialog closes it. */
    public void setAutoDismiss(boolean autoDismiss) {
        setCanceledOnTouchOutside(autoDismiss);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout frame = new LinearLayout(getContext());
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.addView(createContentView(LayoutInflater.from(getContext())));
        LinearLayout bar = new LinearLayout(getContext());
        // Cancel is added first, so it comes ahead of the closing button in the row.
        if (buttonMode != 1) {
            addButton(bar, getContext().getString(R.string.ktv_base_cancel));
        }
        addButton(bar, buttonText != null ? buttonText : getContext().getString(R.string.ktv_base_ok));
        frame.addView(bar);
        setContentView(frame);
    }

    private void addButton(LinearLayout bar, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Zero width with weight 1 splits the row equally, so two buttons get half each.
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }
}

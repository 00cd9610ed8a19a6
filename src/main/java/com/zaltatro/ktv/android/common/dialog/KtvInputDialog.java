/*
 * Gives the base dialog a white bar holding a single-line text field and an ok button, and asks
 * for the soft keyboard to be shown. Pressing the button passes the field's current text, which
 * may be empty, to the listener and then dismisses; the setters change that same field afterwards.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.ktv.R;

/**
 * One-line input along the bottom edge with a confirm button; confirming hands the text to the
 * listener and closes the dialog.
 */
public class KtvInputDialog extends BaseDialog {

    public interface OnInputListener {
        void onInput(View v, String text);
    }

    private EditText input;

    private Button confirm;

    private final OnInputListener listener;

    public KtvInputDialog(Context context, OnInputListener listener) {
        super(context);
        this.listener = listener;
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // confirm and input must already exist here, so getContentView has to have run before this
        // point in construction.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called before dismiss, with the pressed button as v.
                KtvInputDialog.this.listener.onInput(v, input.getText().toString());
                dismiss();
            }
        });
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setBackgroundColor(Color.WHITE);
        input = new EditText(inflater.getContext());
        input.setSingleLine(true);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        confirm = new Button(inflater.getContext());
        confirm.setText(R.string.ktv_base_ok);
        bar.addView(confirm);
        return bar;
    }

    public void setInputType(int inputType) {
        input.setInputType(inputType);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every filter on the field with this one limit; for example, 20 stops typing
        // past 20 characters.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }
}

/*
 * Bottom sheet whose frame is a white column: a bar of cancel, title and confirm above the body
 * that the subclass makes. BaseDialog's constructor calls getContentView, so title and confirm
 * exist before this constructor's body runs and the setters work right after construction. Confirm
 * leaves the dialog open and only reports option 0; cancel reports and then closes.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogOptionListener;
import com.zaltatro.ktv.R;

/**
 * Bottom dialog: a title, the body createView makes, and a confirm and a cancel button. Confirm
 * reports option 0 to the listener, cancel reports onNegativeClick and closes the dialog.
 */
public abstract class KtvBottomOptionDialog extends BaseDialog {

    private TextView title;

    private Button confirm;

    private OnDialogOptionListener optionListener;

    public KtvBottomOptionDialog(Context context) {
        // super builds the content through getContentView; setBottomStyle then sets full width and
        // bottom gravity, so a plain show() already places the dialog at the bottom.
        super(context);
        setBottomStyle();
    }

    /**
     * Called from BaseDialog's constructor, before the subclass's own field initialisers have run,
     * so the body must not depend on those fields.
     */
    protected abstract View createView(LayoutInflater inflater);

    @Override
    protected View getContentView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.ktv_base_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionListener != null) {
                    optionListener.onNegativeClick();
                }
                // The dialog closes on cancel even when no listener is set.
                dismiss();
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        confirm = new Button(context);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionListener != null) {
                    optionListener.onOptionClick(new DialogOption(0));
                }
            }
        });
        bar.addView(cancel);
        // Weight 1 with zero width gives the title all the space left between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        bar.addView(confirm);
        frame.addView(bar);
        frame.addView(createView(inflater));
        return frame;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setButtonText(String text) {
        confirm.setText(text);
    }

    public void setOnDialogOptionListener(OnDialogOptionListener listener) {
        optionListener = listener;
    }
}

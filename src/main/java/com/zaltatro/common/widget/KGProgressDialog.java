/*
 * A title-less dialog built in code: a horizontal row holding a spinning ProgressBar and a
 * TextView, padded 16 dp on each side, whose label is filled in later through setLoadingText. The
 * no-title feature has to be requested before setContentView, because Android rejects window
 * feature requests once content is set.
 */
package com.zaltatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * A spinner with a line of text, shown while the app waits.
 */
public class KGProgressDialog extends Dialog {

    private final TextView loadingText;

    public KGProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DisplayUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        // Left padding only, so the text sits 16 dp right of the spinner without adding to the
        // row's outer padding.
        loadingText.setPadding(padding, 0, 0, 0);
        layout.addView(loadingText);
        setContentView(layout);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}

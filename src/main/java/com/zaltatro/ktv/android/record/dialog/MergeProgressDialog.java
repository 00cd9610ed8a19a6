/*
 * A progress dialog for merging the take: setProgress moves the bar and writes the same number
 * into the text through the ktv_record_merging format string.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * Shows how far the merge of the take's segments is.
 */
public class MergeProgressDialog extends Dialog {

    private final ProgressBar bar;

    private final TextView text;

    public MergeProgressDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.ktv_record_merge_progress);
        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        bar = (ProgressBar) findViewById(R.id.ktv_record_merge_progress_bar);
        text = (TextView) findViewById(R.id.ktv_record_merge_progress_text);
    }

    public void setProgress(int progress) {
        bar.setProgress(progress);
        text.setText(getContext().getString(R.string.ktv_record_merging, progress));
    }
}

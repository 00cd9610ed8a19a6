/*
 * Builds a dialog on BaseDialog whose content is the import-result layout. Callers fill its title
 * and message, and its OK button dismisses it.
 */
package com.zaltatro.ktv.android.dynamic.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

/**
 * Tells what a contact import found.
 */
public class ImportResultDialog extends BaseDialog {

    private int type;

    public ImportResultDialog(Activity activity) {
        // findViewById is used right after super, so BaseDialog must already hold the layout from
        // getContentView at this point.
        super(activity);
        findViewById(R.id.ktv_import_result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_import_result_dialog, null);
    }

    /** 1: the result of an import the user asked for. */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Each setter looks up its TextView on every call, so it works at any time after construction.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.ktv_import_result_title)).setText(title);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.ktv_import_result_message)).setText(message);
    }
}

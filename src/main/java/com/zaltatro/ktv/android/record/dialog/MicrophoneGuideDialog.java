/*
 * Shows the microphone ad's picture, loaded from the file at AD_IMAGE_DIR joined to the info's
 * picPath, with a close button that dismisses the dialog.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.dto.sing.ads.AdsMicrophoneGuideInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.PathConstant;

/**
 * The microphone ad: its picture, saved before in the ad folder, and a close button.
 */
public class MicrophoneGuideDialog extends Dialog {

    public MicrophoneGuideDialog(Activity activity, AdsMicrophoneGuideInfo info) {
        super(activity);
        // The layout is set first because the lookups below search its views; the picture is read
        // from disk here in the constructor, so it shows only if its file is there when the dialog
        // is built.
        setContentView(R.layout.ktv_record_microphone_guide);
        ((ImageView) findViewById(R.id.ktv_microphone_guide_image))
                .setImageBitmap(BitmapUtil.decodeFileIfExists(PathConstant.AD_IMAGE_DIR + info.getPicPath()));
        findViewById(R.id.ktv_microphone_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

/*
 * Fills the chorus invite dialog from a ChorusOpusInfo: the starter's head image, loaded through
 * the given loader, a line built from the starter's nickname and the opus name, and a confirm
 * button. Both taps report to the listener set with setListener. The click handlers read that
 * field only when tapped, so the listener may be set after construction. With no listener set, a
 * confirm tap only dismisses the dialog and a head tap does nothing.
 */
package com.zaltatro.ktv.android.playopus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.span.StringUtil;

/**
 * Asks whether to join the chorus that chorusPlayer started: his head image and the opus name, a
 * button to join; a tap on the head image asks to see him.
 */
public class ChorusDialog extends BaseDialog {

    public interface ChorusDialogListener {
        void onConfirm();

        void onPlayerClick(int userId);
    }

    private ChorusDialogListener listener;

    public ChorusDialog(Context context, f imageLoader, final ChorusOpusInfo chorusInfo) {
        super(context);
        // The starter may be null: the head then keeps its default image, the name part of the
        // text is empty, and head taps are ignored.
        final PlayerBase starter = chorusInfo.getChorusPlayer();
        NetworkImageView head = (NetworkImageView) findViewById(R.id.ktv_chorus_dialog_head);
        head.setDefaultImageResId(R.drawable.icon_user_image_default);
        if (starter != null) {
            head.setImageUrl(StringUtil.toImageUrl(starter.getHeadImg()), imageLoader);
        }
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && starter != null) {
                    listener.onPlayerClick(starter.getPlayerId());
                }
            }
        });
        ((TextView) findViewById(R.id.ktv_chorus_dialog_text)).setText(
                "和" + (starter == null ? "" : starter.getNickname()) + "合唱《" + chorusInfo.getOpusName() + "》");
        findViewById(R.id.ktv_chorus_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog closes whether or not a listener is set.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The constructor looks up views right after super(context), so this layout must hold the
        // head, text and confirm views it finds by id.
        return inflater.inflate(R.layout.ktv_playopus_chorus_dialog, null);
    }

    public void setListener(ChorusDialogListener listener) {
        this.listener = listener;
    }
}

package com.zaltatro.ktv.android.playopus.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.model.OpusAppendInfoHolder;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusDetailRequest;

/**
 * Shares the play page's opus: the server makes a share of it with a link that opens it, and the
 * link (with the activity's share text, when the opus takes part in one) goes to Android's share
 * sheet, whose apps send it on.
 */
public class SharePresenter {

    private final Context context;

    private final PlayOpusFragment opusPage;

    private String shareText;

    public SharePresenter(Context context, PlayOpusFragment opusPage) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.opusPage = opusPage;
    }

    public void onEventMainThread(OpusAppendInfoHolder holder) {
        shareText = holder.appendInfo == null ? null : holder.appendInfo.getOutShareContext();
    }

    public void share() {
        new OpusDetailRequest(context).makeShareLink(opusPage.getOpusId(), KtvAccount.getPlayerId(),
                new ProtocolCallback<OpusDetailRequest.ShareLink>() {
                    @Override
                    public void onSuccess(OpusDetailRequest.ShareLink link) {
                        String text = "《" + link.getTitle() + "》 " + link.getUrl();
                        sendText(context, TextUtils.isEmpty(shareText) ? text : shareText + " " + text);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        ToastUtil.show(context, errorMsg);
                    }
                });
    }

    /** Hands the text to Android's share sheet. */
    public static void sendText(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, context.getString(R.string.ktv_playopus_share_title)));
    }
}

/*
 * Shows a drop-down popup under the given view with one entry. Tapping it closes the popup and
 * sends the player's share info, as text, to Android's share sheet through
 * SharePresenter.sendText. The popup is built on the first show and reused by every later call.
 */
package com.zaltatro.ktv.android.playopus.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.playopus.OpusPlayer;
import com.zaltatro.ktv.android.playopus.ui.SharePresenter;

/**
 * The play page's "more" menu: it shares the text of the activity the opus takes part in.
 */
public class ChannelMenu {

    private final Context context;

    private final OpusPlayer player;

    private PopupWindow popup;

    public ChannelMenu(Context context, OpusPlayer player) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.player = player;
    }

    public void show(View anchor) {
        // Built only once, so the item's text, colors and listener are fixed for the life of this
        // menu; later calls just show the same popup again.
        if (popup == null) {
            TextView item = new TextView(context);
            item.setText("分享活动");
            item.setTextColor(Color.WHITE);
            item.setBackgroundColor(0xcc333333);
            item.setPadding(30, 20, 30, 20);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the popup field when tapped; it is set by then, because
                    // the item can only be tapped inside that popup.
                    popup.dismiss();
                    SharePresenter.sendText(context, String.valueOf(player.getShareInfo()));
                }
            });
            // The last argument makes the popup focusable.
            popup = new PopupWindow(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popup.showAsDropDown(anchor);
    }
}

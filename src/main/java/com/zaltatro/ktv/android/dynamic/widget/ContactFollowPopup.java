/*
 * Shows a drop-down popup under an anchor view with two buttons, follow and follow-no-more. Each
 * button first dismisses the popup and then calls the matching Listener method, if one is set. The
 * click handlers read the listener field when they run, so it can be set or replaced any time
 * before a click.
 */
package com.zaltatro.ktv.android.dynamic.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.ktv.R;

/**
 * Offers following the phone contact of a feed row, or not being offered him again.
 */
public class ContactFollowPopup {

    /**
     * Callbacks for the two buttons, run from the button's click handler after the popup is
     * already dismissed.
     */
    public interface Listener {
        void onFollowNoMoreClick();

        void onFollowClick();
    }

    private final PopupWindow popup;

    private Listener listener;

    public ContactFollowPopup(Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.ktv_contact_follow_popup, null);
        // Sized to its content, and focusable (the last argument), so the popup takes input focus
        // while shown.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content.findViewById(R.id.ktv_contact_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener check, so the popup closes even when no listener
                // is set.
                popup.dismiss();
                if (listener != null) {
                    listener.onFollowClick();
                }
            }
        });
        content.findViewById(R.id.ktv_contact_follow_no_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.onFollowNoMoreClick();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // showAsDropDown places the popup just below the anchor view.
        popup.showAsDropDown(anchor);
    }
}

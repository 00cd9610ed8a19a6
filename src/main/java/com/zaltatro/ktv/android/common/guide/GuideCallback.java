package com.zaltatro.ktv.android.common.guide;

/**
 * Hears a guide: onPrepare just before it shows, onShow once it shows, onHide when the code
 * hides it, onDismiss whenever it closes.
 */
public interface GuideCallback {
    void onPrepare();

    void onShow();

    void onHide();

    void onDismiss();
}

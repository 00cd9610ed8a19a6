/*
 * Shows a one-time tip over a page in a full-screen PopupWindow, whose FrameLayout gets a dimming
 * filler and an inflated tip placed next to an anchor view. A flag in the private ktv_guide
 * preferences, keyed by guideKey, is checked before showing and set after, so the tip appears once
 * per key. Closing it, by a tap on the layer or by dismiss(), calls onHide; the popup's dismiss
 * listener then clears the layer and calls onDismiss.
 */
package com.zaltatro.ktv.android.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.zaltatro.ktv.R;

/**
 * A first-use guide: once per guide key, a full-screen layer dims the page and points at an
 * anchor view with a tip. A tap anywhere closes it.
 */
public class GuideHelper {

    private static final String PREFS = "ktv_guide";

    /**
     * Null when built by the Activity-only constructor; showTip reads and writes the shown flag
     * under this key.
     */
    protected String guideKey;

    protected Activity activity;

    /** The layer's content: tips and dimming fillers, placed by their top margins. */
    protected FrameLayout container;

    protected PopupWindow popupWindow;

    protected GuideCallback showListener;

    public GuideHelper(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing here lets a later show start from an empty layer instead of stacking a
                // second filler and tip.
                container.removeAllViews();
                if (showListener != null) {
                    showListener.onDismiss();
                }
            }
        });
    }

    public GuideHelper(Context context, String guideKey) {
        // The context must be an Activity; anything else fails this cast.
        this((Activity) context);
        this.guideKey = guideKey;
    }

    public void setCallback(GuideCallback callback) {
        showListener = callback;
    }

    public boolean shouldShowGuide(String key) {
        return !prefs().getBoolean(key, false);
    }

    public void markGuideShown(String key) {
        prefs().edit().putBoolean(key, true).apply();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public View inflateView(int layoutId) {
        // Passing container as parent without attaching gives the view FrameLayout.LayoutParams,
        // which showTip casts to.
        return LayoutInflater.from(activity).inflate(layoutId, container, false);
    }

    /** A dimming piece of the layer. */
    public View createFillerView() {
        View filler = new View(activity);
        filler.setBackgroundResource(R.color.ktv_guide_dim);
        return filler;
    }

    /** Dims the layer from top down to the bottom. */
    public void fillRemaining(int top) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP;
        // MATCH_PARENT height with this top margin covers from top to the bottom of the layer; 0
        // dims the whole screen.
        lp.topMargin = top;
        container.addView(createFillerView(), lp);
    }

    /** Shows the tip above the anchor, moved by the offsets (px). */
    public void show(final View anchor, final int xOffset, final int yOffset) {
        showTip(anchor, true, xOffset, yOffset);
    }

    /** Shows the tip above or below the anchor, moved away from it by offset (px). */
    public void show(final View anchor, final boolean above, final int offset) {
        showTip(anchor, above, 0, offset);
    }

    private void showTip(final View anchor, final boolean above, final int xOffset, final int yOffset) {
        if (!shouldShowGuide(guideKey)) {
            return;
        }
        // Posted so it runs after the anchor's pending layout, when its screen location and height
        // are settled; the checks repeat inside because the page may have closed, or the popup
        // opened, in the meantime.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || popupWindow.isShowing()) {
                    return;
                }
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                View tip = inflateView(R.layout.ktv_guide_tip);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tip.getLayoutParams();
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // Measuring against an unspecified parent gives the tip's height before layout,
                // which placing it above the anchor needs.
                tip.measure(ViewGroup.getChildMeasureSpec(unspecified, 0, lp.width), ViewGroup.getChildMeasureSpec(unspecified, 0, lp.height));
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.leftMargin = Math.max(0, location[0] + xOffset);
                // For example, anchor top 800, tip 120 high and offset 10 give 670 above; below,
                // with the anchor 60 high, they give 870.
                lp.topMargin = above ? location[1] - tip.getMeasuredHeight() - yOffset
                        : location[1] + anchor.getHeight() + yOffset;
                // The filler is added before the tip, so the tip draws on top of the dimming.
                fillRemaining(0);
                container.addView(tip, lp);
                if (showListener != null) {
                    showListener.onPrepare();
                }
                popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
                if (showListener != null) {
                    showListener.onShow();
                }
                // Marked only once the popup is up; an early return above leaves the guide to show
                // another time.
                markGuideShown(guideKey);
            }
        });
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            if (showListener != null) {
                showListener.onHide();
            }
            popupWindow.dismiss();
        }
    }
}

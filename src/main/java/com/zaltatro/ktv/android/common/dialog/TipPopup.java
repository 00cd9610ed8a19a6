/*
 * Shows a text tip in a focusable PopupWindow dropped below an anchor view, using a default
 * layout, text view and shadow background unless the caller supplies ids. The shorter show methods
 * all pass zeros into showTipsFull, where a zero id or offset means "use the default". The
 * background is applied through applyBackground, which tints it with the skin's popup colour when
 * skinning is on. isLowDensity is a separate screen check that callers can use to decide how to
 * present tips.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.ktv.R;

/**
 * tipWindow helper
 */
public class TipPopup {

    public static void showTips(Activity activity, View parentView, CharSequence text) {
        // Zero offsets take the plain showAsDropDown branch, and background 0 is later replaced by
        // the default drawable.
        showTipsWithBackground(activity, parentView, text, 0, 0, 0);
    }

    /**
     * 判断是否为低密度或小屏幕
     */
    public static boolean isLowDensity(Activity activity) {
        // Stays false when activity is null, so a missing activity counts as a normal screen.
        boolean it = false;
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Anything at or below DENSITY_HIGH (240 dpi) is low; denser screens still count if
            // either side is under 800 px, e.g. a 480 dpi 720x1280 screen returns true because its
            // width is 720.
            if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                it = true;
            } else {
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                if (screenWidth < 800 || screenHeight < 800) {
                    it = true;
                }
            }
        }
        return it;
    }

    public static void showTipsAt(Activity activity, View parentView, CharSequence text, int x, int y) {
        showTipsWithBackground(activity, parentView, text, x, y, 0);
    }

    public static void showTipsWithBackground(Activity activity, View parentView, CharSequence text, int x, int y, int background) {
        showTipsFull(activity, parentView, text, x, y, background, 0, 0, false);
    }

    public static void showTipsFull(Activity activity, View parentView, CharSequence text, int x, int y, int background, int layoutId, int textviewId, boolean appnedContentView) {
        if (activity == null) {
            return;
        }

        // A layoutId of 0 selects the default tips layout; it is inflated with no parent because
        // the PopupWindow hosts it.
        View view = activity.getLayoutInflater().inflate(layoutId == 0 ? R.layout.ktv_mvp_day_tips : layoutId, null);
        if (view == null) {
            return;
        }

        // The text view must exist in whichever layout was inflated, otherwise nothing is shown.
        TextView tv = (TextView) view.findViewById(textviewId == 0 ? R.id.tips_text : textviewId);
        if (tv == null) {
            return;
        }
        tv.setText(text);
        // Any non-positive background, including the 0 passed by the shorter overloads, falls back
        // to the default shadow drawable.
        if (background <= 0) {
            background = R.drawable.ktv_popup_showdow_bg_1;
        }
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // An empty drawable is set as the window background so that, with the focusable and
        // outside-touchable flags, a touch outside the tip can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        if (!appnedContentView) {
            applyBackground(activity, view, background);
            // The offset-free overload is used only when both offsets are 0; a single nonzero
            // value sends both through the offset overload.
            if (x == 0 && y == 0) {
                popupWindow.showAsDropDown(parentView);
            } else {
                popupWindow.showAsDropDown(parentView, x, y);
            }
        } else {
            // In this mode only the child ktv_popup_bg gets the background, and a layout without
            // that child gets none; the window is also widened to match its parent.
            View bgView = view.findViewById(R.id.ktv_popup_bg);
            if (bgView != null) {
                applyBackground(activity, bgView, background);
            }
            popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(parentView, x, y);
        }
    }

    private static void applyBackground(Activity activity, View view, int backgroundId) {
        // With skinning on, the drawable is loaded and given the POPUP_TINT colour filter; a null
        // drawable leaves the view's background untouched.
        if (SkinUtil.isSkinEnabled()) {
            Drawable drawable = activity.getResources().getDrawable(backgroundId);
            int color = SkinResourceManager.getInstance().getColor(SkinColorType.POPUP_TINT);
            ColorFilter cf = SkinResourceManager.getInstance().getColorFilter(color);
            if (drawable != null) {
                drawable.setColorFilter(cf);
                view.setBackgroundDrawable(drawable);
            }
        } else {
            view.setBackgroundResource(backgroundId);
        }
    }
}

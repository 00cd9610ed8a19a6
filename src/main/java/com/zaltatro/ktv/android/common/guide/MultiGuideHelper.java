/*
 * Shows several guide tips in a single popup, stacking them top to bottom and filling the gaps
 * between them with filler views. show inflates one tip per layout id, then posts to the first
 * anchor so that screen positions are known after layout. Each tip is placed by placeTip, a filler
 * covers the space from the previous tip's bottom to its top, and fillRemaining covers the rest.
 * The popup, container, listener and guide-key checks come from GuideHelper; the guide is marked
 * as shown once the popup has been displayed.
 */
package com.zaltatro.ktv.android.common.guide;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * 多个新功能指引 一个下来排排站防遮挡
 */
public class MultiGuideHelper extends GuideHelper {
    /**
     * Indexed like viewIds; it may be shorter, in which case the extra tips are stacked below
     * earlier ones instead of being anchored.
     */
    private View[] anchorViews;
    private View[] tipViews;
    private int[] viewIds;
    /**
     * One vertical offset per tip, so it needs at least as many entries as viewIds.
     */
    private int[] offsets;
    /**
     * Bottom edge of the last tip that was placed; it starts at 0 and is where the next filler
     * begins.
     */
    private int currentTop;
    private String logTag = "GuideHelperForMulti";

    public MultiGuideHelper(Activity activity, String guideKey) {
        super(activity);
        this.guideKey = guideKey;
    }

    private void inflateTips() {
        tipViews = new View[viewIds.length];
        for (int i = 0; i < viewIds.length; i++) {
            tipViews[i] = inflateView(viewIds[i]);
        }
    }

    public void show(View[] anchorViews, final int[] viewIds, int[] offsets) {
        // Nothing is inflated or shown when the guide has already been shown for this key.
        if (shouldShowGuide(guideKey)) {
            this.anchorViews = anchorViews;
            this.viewIds = viewIds;
            this.offsets = offsets;
            inflateTips();

            // Runs after layout so the anchors report real screen positions; the first anchor must
            // be non-null.
            anchorViews[0].post(new Runnable() {
                @Override
                public void run() {
                    currentTop = 0;
                    for (int i = 0; i < viewIds.length; i++) {
                        // prepare for getMeasuredHeight
                        tipViews[i].measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        // A skipped tip leaves currentTop unchanged and adds no filler, so the
                        // next filler starts at the bottom of the last tip that was placed.
                        if (placeTip(i)) {
                            //each tip stand next to another vertically
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipViews[i].getLayoutParams();
                            Logger.info(logTag + " 填充的范围 " + currentTop + "-" + lp.topMargin);
                            addFillerView(currentTop, lp.topMargin);
                            int height = tipViews[i].getMeasuredHeight();
                            // E.g. a tip with topMargin 300 and height 120 moves currentTop to
                            // 420, and a following tip at 500 gets a filler from 420 to 500.
                            currentTop = lp.topMargin + height;
                        }
                    }
                    fillRemaining(currentTop);
                    if (showListener != null) {
                        showListener.onPrepare();
                    }
                    // The popup is shown at the top of the first anchor's window, and the guide is
                    // marked shown even when no tip could be placed.
                    if (MultiGuideHelper.this.anchorViews != null && MultiGuideHelper.this.anchorViews.length > 0) {
                        popupWindow.showAtLocation(MultiGuideHelper.this.anchorViews[0], Gravity.TOP, 0, 0);
                    }
                    if (showListener != null) {
                        showListener.onShow();
                    }
                    markGuideShown(guideKey);
                }
            });
        }
    }

    private boolean placeTip(int index) {
        boolean ret = false;
        FrameLayout.LayoutParams tipAnchorViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        tipAnchorViewLayoutParams.gravity = Gravity.TOP;
        int actualTop = 0;
        int[] location = new int[2];
        tipViews[index].measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // tips without an anchor view are stacked below the previous tip
        if (index >= anchorViews.length) {
            // An unanchored tip starts at currentTop plus its offset, e.g. 420 + 20 gives
            // topMargin 440; it is skipped if its bottom would reach the screen height.
            location[1] = currentTop;
            actualTop = location[1] + (offsets[index]);
            tipAnchorViewLayoutParams.topMargin = actualTop;
            if (tipAnchorViewLayoutParams.topMargin + tipViews[index].getMeasuredHeight() >= DisplayUtil.getScreenHeight(activity)) {
                return ret;
            }
        } else {
            //first tip's anchor may be invisible, then its' location[1]==0
            anchorViews[index].getLocationOnScreen(location);
            // The tip's bottom is aligned with the anchor's bottom, then raised by the offset:
            // anchor y 600, anchor height 80, tip height 120 and offset 10 give 600 - 120 + 80 -
            // 10 = 550.
            actualTop = location[1] - tipViews[index].getMeasuredHeight() + anchorViews[index].getHeight()
                    - offsets[index];

            // A y of 0 is treated as an anchor that is not on screen, and a tip that would reach
            // the bottom of the screen is dropped as well.
            if (location[1] == 0 || actualTop + tipViews[index].getMeasuredHeight() >= DisplayUtil.getScreenHeight(activity)) {
                return ret;
            }
            tipAnchorViewLayoutParams.topMargin = actualTop;
        }
        Logger.info(logTag + " topMargin " + tipAnchorViewLayoutParams.topMargin);
        try {
            // A failure to add the tip is logged and reported as not placed, so no filler is added
            // for it.
            container.addView(tipViews[index], tipAnchorViewLayoutParams);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void addFillerView(int top, int bottom) {
        // The filler's height is the gap between the previous tip's bottom and this tip's top.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottom - top);
        lp.gravity = Gravity.TOP;
        lp.topMargin = top;
        container.addView(createFillerView(), lp);
    }
}

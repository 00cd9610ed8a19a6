/*
 * Static helpers for view animations: a praise shrink, a fly-to-target effect, a 3D flip and a
 * ready-made alpha animation. Both download entry points work out start and end screen points from
 * views, then call downloadAnimation. That method moves the view with DownloadAnimation while
 * fading it to one fifth opacity. When the set ends the view is set to GONE and the optional
 * MusicAnimationListener is called. viewRotate3dAnimation builds a Rotate3dAnimation pivoted at
 * the view's center and starts it at once.
 */
package com.zaltatro.ktv.android.common.widget.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ConnectionUtils;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

public class AnimationUtil {

    /**
     * Shared by the translate and alpha parts of the fly animation so both finish at the same
     * moment.
     */
    public final static long ANIM_DURATION = 1200;

    public AnimationUtil() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Shrinks the view to half size around its center over 700ms. Without fill-after it snaps back
     * to full size, and a 1000ms scale from 1 to 1 then keeps it at normal size.
     */
    public static void showPraiseAnim(final View imageView) {
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(700);
        // Cancels any running animation first so repeated calls restart from full size.
        imageView.clearAnimation();
        imageView.startAnimation(scaleAnimation1);

        final ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(1000);
        
        scaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                imageView.startAnimation(scaleAnimation2);
            }
        });
    }

    public static void startDownloadSongAnimation(Context context, View startView, View endView, View animView,
            MusicAnimationListener listener) {

        // With a null animView nothing happens and the listener is never called; startView and
        // endView are dereferenced, so they must be non-null here.
        if (animView != null) {

            animView.clearAnimation();

            int start_location[] = new int[2];
            startView.getLocationOnScreen(start_location);

            int end_location[] = new int[2];
            endView.getLocationOnScreen(end_location);

            float xStart = start_location[0];
            float yStart = start_location[1];

            float xEnd = end_location[0];
            float yEnd = end_location[1];

            // Example: start at screen (100, 500) with size 40x30 and end at (300, 50) with size
            // 60x20 give xStart 120, yStart 470, xEnd 330, yEnd 60; the halving uses integer
            // division.
            xStart = xStart + startView.getWidth() / 2;
            xEnd = xEnd + endView.getWidth() / 2;
            // The start point sits one view height above startView, while the end point is
            // endView's vertical center.
            yStart = yStart - startView.getHeight();
            yEnd = yEnd + endView.getHeight() / 2;
            AnimationUtil.downloadAnimation(animView, xStart, xEnd, yStart, yEnd, listener);
        }

    }

    /**
     * Here endView is the view that moves, and the target is a fixed point 100dp left of the right
     * screen edge and 10dp from the top.
     */
    public static void startDownloadAnimationToMenu(Context context, View startView, View endView,
            MusicAnimationListener listener) {
        if (endView != null) {
            // The first element of the returned array is used as the screen width.
            int screen[] = ConnectionUtils.getScreenSize(context);

            int start_location[] = new int[2];
            startView.getLocationOnScreen(start_location);

            // The start is startView's top-left corner, without the centering done in
            // startDownloadSongAnimation.
            float xStart = start_location[0];
            float yStart = start_location[1];

            float xEnd = screen[0] - DisplayUtil.dip2px(context, 100);

            float yEnd = DisplayUtil.dip2px(context, 10);

            AnimationUtil.downloadAnimation(endView, xStart, xEnd, yStart, yEnd, listener);
        }
    }

    private static void downloadAnimation(final View animView, float xStart, float xEnd, float yStart, float yEnd,
            final MusicAnimationListener listener) {
        // bringToFront makes the flying view draw above its siblings, and VISIBLE undoes the GONE
        // set by any earlier run.
        animView.bringToFront();
        animView.setVisibility(View.VISIBLE);

        // false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet set = new AnimationSet(false);

        // The screen coordinates are passed directly as translation offsets from the view's layout
        // position.
        Animation translateAnim = new DownloadAnimation(xStart, xEnd, yStart, yEnd);

        translateAnim.setDuration(ANIM_DURATION);

        final float fromAlpha = 1;
        // The view fades from fully opaque to 0.2 alpha over ANIM_DURATION.
        final float toAlpha = fromAlpha / 5;

        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(ANIM_DURATION);

        set.setAnimationListener(new Animation.AnimationListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the view with GONE removes it from layout until the next run makes it
                // visible again.
                animView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd();
                }

            }
        });

        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnim);
        // setAnimation attaches the set without starting it, and start() then makes it begin on
        // the next frame drawn.
        animView.setAnimation(set);
        set.start();
    }

    /**
     * 开始转动
     * 
     * @param fromDegrees
     * @param toDegrees
     */
    public static void viewRotate3dAnimation(View view, float fromDegrees, float toDegrees, boolean invert,
            boolean fullRotate, Interpolator interpolator, Animation.AnimationListener listener,
            Rotate3dAnimation.InterpolatedTimeListener l) {

        // A null view returns silently, so neither listener is ever called.
        if (view == null) {
            return;
        }
        // The center point is computed from the current size, so the view should be laid out first
        // or the pivot falls at (0, 0).
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;
        // Depth of the camera's z translation; Rotate3dAnimation moves it between this value and
        // zero over the run.
        final float depthZ = 310.f;

        Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ, invert,
                fullRotate);
        rotation.setDuration(1000); // 1s
        // fillAfter keeps the final rotation applied after the 1000ms run ends.
        rotation.setFillAfter(true);
        rotation.setInterpolator(interpolator);
        rotation.setAnimationListener(listener);
        rotation.setListener(l);
        view.startAnimation(rotation);
    }
    
    /**
     * The returned animation is not started; the caller attaches it to a view.
     */
    public static Animation getAlphaAnimation(float fromAlpha, float toAlpha, int repeatCount, int repeatMode, long duration) {
    	Animation anim = new AlphaAnimation(fromAlpha, toAlpha);
        anim.setRepeatCount(repeatCount);
        anim.setRepeatMode(repeatMode);
        anim.setDuration(duration);
		return anim;
    }
    
    

    /**
     * Called once the flying view has been set to GONE.
     */
    public static interface MusicAnimationListener {

        public void onAnimationEnd();
    }
}

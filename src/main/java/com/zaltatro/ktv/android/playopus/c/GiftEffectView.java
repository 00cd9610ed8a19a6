/*
 * Plays a gift animation over a layout. showGift picks a small or large style by type and passes
 * the gift URL and a listener to requestQueue.a. When the listener gets a usable bitmap, the play
 * methods add a frame-animated background view, the gift image and a count label to a centred
 * container. They then start timed alpha, scale and move animations together. The hide animation's
 * end listener removes those three views and clears busy, which lets the next showGift through; a
 * call made while busy is dropped. Views and animator sets are built lazily and reused across
 * showings, and release cancels and drops them all.
 */
package com.zaltatro.ktv.android.playopus.c;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.span.FrameAnimator;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.FontUtil;

public class GiftEffectView {
    private Context context;
    private RelativeLayout container;
    /**
     * Centre-in-parent params shared by flashView, which stays in the container between showings.
     */
    private RelativeLayout.LayoutParams flashParams;
    
    /**
     * Holds smallGiftView or largeGiftView for the showing in progress; startFrameAnim and both
     * end listeners act on whichever view this holds.
     */
    private ImageViewCompat currentGiftView;
    private ImageViewCompat smallGiftView;
    private ImageViewCompat largeGiftView;
    private ImageViewCompat giftImage;
    private ImageViewCompat flashView;
    private Runnable showNumTask;
    private View numView;
    private TextView numText;
    private ScaleAnimation numScaleAnim;
    private Animation flashAnim;
    
    private AnimatorSet smallAnimSet;
    private AnimatorSet largeAnimSet;
    private AnimatorSet flashAnimSet;
    private AnimatorSet numAnimSet;
    private FrameAnimator frameAnimator;
    private Handler handler;
    /**
     * Side length of giftImage in pixels: 100dp converted for the screen density.
     */
    private int giftSize;
    
    private f requestQueue;
    /**
     * Set by the play methods just before startFrameAnim reads them.
     */
    private int[] frameIds;
    private RelativeLayout rootLayout;
    /**
     * The type value that selects the large style in showGift; every other value gets the small
     * style.
     */
    private int largeGiftType = 27;
    /**
     * True from an accepted showGift until a hide animation ends or the request errors. It keeps a
     * second showing from re-adding views that are still attached, which addView rejects with an
     * IllegalStateException.
     */
    private boolean busy = false;
    private int[] smallFrameIds = new int[] { R.drawable.ktv_starsexp0001, R.drawable.ktv_starsexp0002, R.drawable.ktv_starsexp0003,
            R.drawable.ktv_starsexp0004, R.drawable.ktv_starsexp0005, R.drawable.ktv_starsexp0006,
            R.drawable.ktv_starsexp0007, R.drawable.ktv_starsexp0008, R.drawable.ktv_starsexp0009,
            R.drawable.ktv_starsexp0010, R.drawable.ktv_starsexp0011, R.drawable.ktv_starsexp0012,
            R.drawable.ktv_starsexp0013, R.drawable.ktv_starsexp0014, R.drawable.ktv_starsexp0015,
            R.drawable.ktv_starsexp0016, R.drawable.ktv_starsexp0017 };
    private int[] largeFrameIds = new int[] {
            R.drawable.ktv_starlight_0001, R.drawable.ktv_starlight_0002, R.drawable.ktv_starlight_0003,
            R.drawable.ktv_starlight_0004, R.drawable.ktv_starlight_0005, R.drawable.ktv_starlight_0006,
            R.drawable.ktv_starlight_0007, R.drawable.ktv_starlight_0008, R.drawable.ktv_starlight_0009,
            R.drawable.ktv_starlight_0010, R.drawable.ktv_starlight_0011, R.drawable.ktv_starlight_0012,
            R.drawable.ktv_starlight_0013, R.drawable.ktv_starlight_0014, R.drawable.ktv_starlight_0015,
            R.drawable.ktv_starlight_0016, R.drawable.ktv_starlight_0017, R.drawable.ktv_starlight_0018,
            R.drawable.ktv_starlight_0019, R.drawable.ktv_starlight_0020, R.drawable.ktv_starlight_0021,
            R.drawable.ktv_starlight_0022, R.drawable.ktv_starlight_0023, R.drawable.ktv_starlight_0024 };
    /**
     * Used as frames per second: startFrameAnim sets the frame interval to 1000 / count, giving
     * 100 ms per frame for small and 66 ms for large (integer division of 1000 by 15).
     */
    private int smallFrameCount = 10;
    private int largeFrameCount = 15;
    /**
     * Zero until a play method sets it; startFrameAnim divides by it, so a play method must set it
     * first.
     */
    private int frameCount = 0;

    public GiftEffectView(Context context, RelativeLayout root, f queue, Handler hd) {
        this.context = context;
        this.requestQueue = queue;
        this.handler = hd;
        this.rootLayout = root;
        // giftImage is built once and keeps the id that numView's BELOW rule refers to, so the
        // label sits under the image whenever both are in the container.
        giftSize = DisplayUtil.dip2px(this.context, 100.0f);
        giftImage = new ImageViewCompat(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(giftSize, giftSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        giftImage.setLayoutParams(params);
        giftImage.setId(R.id.ktv_gift_image_id);
        
        // rootLayout must already be set here, because initViews attaches the container to it.
        initViews();
    }
    
    /**
     * Calls made while busy do nothing, not even a label update. The prepare step runs before the
     * request so the chosen style's animator set exists by the time onResponse calls a play
     * method.
     */
    public void showGift(final int type, String giftUrl, int giftNum) {
        if (!busy) {
            if (numText != null) numText.setText(giftNum + "");
            busy = true;
            if (type == largeGiftType) {
                prepareLargeGift();
            } else {
                prepareSmallGift();
            }
            
            // type is final so the listener can read it later to choose the style. A null or
            // recycled bitmap plays nothing.
            requestQueue.a(giftUrl, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bm = response.getBitmap();
                    if (bm != null && !bm.isRecycled()) {
                        if (giftImage != null) {
                            giftImage.setImageBitmap(bm);
                        } else {
                            // giftImage is null only after release, so a response arriving then is
                            // ignored.
                            return;
                        }
                        if (type == largeGiftType) {
                            playLargeGift();
                        } else {
                            playSmallGift();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing busy here lets a later showGift be accepted after a failed request.
                    busy = false;
                }
            });
        }
    }
    
    /**
     * Builds the small style's view and animator set ahead of any showGift.
     */
    public void prepareGift() {
        prepareSmallGift();
    }
    
    private void initViews() {
        // The container size is in raw pixels, unlike the dp-based giftSize. For example, a screen
        // height of 1920 gives (1920 - 800) * 2 / 7 = 320, so the top margin is 320 - 150 = 170.
        int containerSize = 800;
        int containerTopMargin = (DisplayUtil.getScreenHeight(this.context) - containerSize) * 2 / 7;
        // The container and the number label are built only when the container is missing; the
        // flash view after this block is built on every initViews call.
        if (container == null) {
            container = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerSize, containerSize);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = containerTopMargin - 150;
            container.setLayoutParams(params);
            // Clipping is turned off so scaled or moved children can draw outside the 800-pixel
            // box.
            container.setClipChildren(false);
            container.setClipToPadding(false);
            container.setGravity(Gravity.CENTER);
            rootLayout.addView(container);
            
            // 初始化数字View
            LayoutInflater inflater = LayoutInflater.from(context);
            if (inflater != null) {
                // The view is inflated with no parent, so its layout params are set by hand below.
                numView = inflater.inflate(R.layout.ktv_danmu_gift_num, null);
                RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                numParams.addRule(RelativeLayout.BELOW, R.id.ktv_gift_image_id);
                numParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                numView.setLayoutParams(numParams);
                numText = (TextView) numView.findViewById(R.id.ktv_danmu_gift_num);
                Typeface tf = FontUtil.getTypeface(context, R.font.ktv_avenir_black);
                numText.setTypeface(tf);
                
                // The label shrinks from 3.3x to 1x around its centre in 180 ms. The
                // anticipate-overshoot interpolator first moves it backward, then overshoots the
                // end size before it settles.
                numScaleAnim = new ScaleAnimation(3.3f, 1.0f, 3.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                numScaleAnim.setDuration(180);
                numScaleAnim.setInterpolator(new AnticipateOvershootInterpolator());
                
                numAnimSet = new AnimatorSet();
                
                // The play methods post this with a delay. Cancelling first restarts the scale
                // from the beginning if it is still running.
                showNumTask = new Runnable() {
                    @Override
                    public void run() {
                        if (numView != null && numScaleAnim != null) {
                            numView.setAlpha(1);
                            numScaleAnim.cancel();
                            numView.startAnimation(numScaleAnim);
                        }
                    }
                };
                
                ObjectAnimator alpha1_0 = ObjectAnimator.ofFloat(numView, "alpha", 1, 0);
                alpha1_0.setDuration(200);
                // after(1600) delays the fade, so the label fades out from 1600 to 1800 ms after
                // numAnimSet starts, whenever showNumTask made it visible.
                numAnimSet.play(alpha1_0).after(1600);
            }
        }
        
        flashView = new ImageViewCompat(context);
        flashView.setImageResource(R.drawable.ktv_gift_flash_light);
        flashAnim = AnimationUtils.loadAnimation(context, R.anim.ktv_gift_flash_cycle_anim);
        flashParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flashParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        flashView.setLayoutParams(flashParams);
        container.addView(flashView);
        // The flash starts hidden. flashAnimSet raises its alpha while a gift plays, and flashAnim
        // runs alongside it through startAnimation.
        flashView.setAlpha(0);
        
        initFlashAnim();
    }
    
    private void initFlashAnim() {
        flashAnimSet = new AnimatorSet();
        ObjectAnimator alpha0_1 = ObjectAnimator.ofFloat(flashView, "alpha", 0, 1);
        alpha0_1.setDuration(200);
        ObjectAnimator alpha1_0 = ObjectAnimator.ofFloat(flashView, "alpha", 1, 0);
        alpha1_0.setDuration(200);
        // alpha0_1 runs from 0 to 200 ms. alpha1_0 waits for both the 1400 ms delay and alpha0_1,
        // so the flash holds full alpha until 1400 ms and is gone at 1600 ms.
        flashAnimSet.play(alpha1_0).after(1400).after(alpha0_1);
    }
    
    /**
     * Timeline: the image grows from 0.2x to 1x between 200 and 400 ms, then fades between 1600
     * and 1800 ms. Until 200 ms it stays at the scale 0 that playSmallGift set. The fade's end
     * listener tears the showing down.
     */
    private void initSmallAnim() {
        ObjectAnimator show1 = ObjectAnimator.ofFloat(giftImage, "scaleX", 0.2f, 1);
        show1.setDuration(200);
        ObjectAnimator show2 = ObjectAnimator.ofFloat(giftImage, "scaleY", 0.2f, 1);
        show2.setDuration(200);
        ObjectAnimator hid1 = ObjectAnimator.ofFloat(giftImage, "alpha", 1, 0);
        hid1.setDuration(200);
        hid1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
            
            @Override
            public void onAnimationCancel(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the three views added in playSmallGift so they can be added again next
                // time; busy is cleared last, which opens showGift again.
                container.removeView(giftImage);
                if (currentGiftView != null && currentGiftView.getParent() != null) {
                    container.removeView(currentGiftView);
                }
                if (numView != null && numView.getParent() != null) {
                    container.removeView(numView);
                }
                busy = false;
            }
        });
        smallAnimSet = new AnimatorSet();
        smallAnimSet.play(show1).with(show2).after(200);
        smallAnimSet.play(hid1).after(1600);
    }
    
    /**
     * Timeline: from 300 ms the image fades in over 300 ms while sliding from 80dp right and 30dp
     * up into place. From 1600 ms it fades out over 500 ms while sliding 80dp left and 30dp down,
     * ending at 2100 ms.
     */
    private void initLargeAnim() {
        int marginLeft = DisplayUtil.dip2px(context, 80.0f);
        int marginTop = DisplayUtil.dip2px(context, 30.0f);
        ObjectAnimator show1 = ObjectAnimator.ofFloat(giftImage, "alpha", 0, 1);
        show1.setDuration(300);
        ObjectAnimator hid1 = ObjectAnimator.ofFloat(giftImage, "alpha", 1, 0);
        hid1.setDuration(500);
        
        ObjectAnimator show2 = ObjectAnimator.ofFloat(giftImage, "translationX", marginLeft, 0);
        show2.setDuration(300);
        ObjectAnimator show3 = ObjectAnimator.ofFloat(giftImage, "translationY", -marginTop, 0);
        show3.setDuration(300);
        
        ObjectAnimator hid2 = ObjectAnimator.ofFloat(giftImage, "translationX", 0, -marginLeft);
        hid2.setDuration(500);
        ObjectAnimator hid3 = ObjectAnimator.ofFloat(giftImage, "translationY", 0, marginTop);
        hid3.setDuration(500);
        
        hid1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
            
            @Override
            public void onAnimationCancel(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // 让GiftImage保持居中
                int giftW = giftImage.getWidth();
                int giftH = giftImage.getHeight();
                // For example, a container 800 wide and an image 300 wide give (800 - 300) >> 1 =
                // 250. Putting X and Y at the centred spot cancels the translation that hid2 and
                // hid3 left, so the next showing starts from the centre.
                int giftLeft = (container.getWidth() - giftW) >> 1;
                int giftTop = (container.getHeight() - giftH) >> 1;
                giftImage.setX(giftLeft);
                giftImage.setY(giftTop);
                container.removeView(giftImage);
                if (currentGiftView != null && currentGiftView.getParent() != null) {
                    container.removeView(currentGiftView);
                }
                if (numView != null && numView.getParent() != null) {
                    container.removeView(numView);
                }
                busy = false;
            }
        });
        
        largeAnimSet = new AnimatorSet();
        largeAnimSet.play(show1).with(show2).with(show3).after(300);
        largeAnimSet.play(hid1).with(hid2).with(hid3).after(1600);
    }
    
    /**
     * The style's view, frames and count are set before startFrameAnim reads them. The views are
     * reset because the previous showing left them faded or scaled. They are added background
     * first, so numView draws on top.
     */
    private void playSmallGift() {
        currentGiftView = smallGiftView;
        frameCount = smallFrameCount;
        frameIds = smallFrameIds;
        flashView.setAlpha(0);
        numView.setAlpha(0);
        
        giftImage.setScaleX(0);
        giftImage.setScaleY(0);
        giftImage.setAlpha(1);
        container.addView(currentGiftView);
        container.addView(giftImage);
        container.addView(numView);
        // The label appears at 500 ms here, against 700 ms in playLargeGift.
        if (showNumTask != null) numView.postDelayed(showNumTask, 500);
        
        flashAnimSet.start();
        if (numAnimSet != null) numAnimSet.start();
        flashView.startAnimation(flashAnim);
        startFrameAnim();
        smallAnimSet.start();
    }

    /**
     * Same steps as playSmallGift, except the image starts transparent instead of at scale 0,
     * because largeAnimSet fades and slides it in.
     */
    private void playLargeGift() {
        currentGiftView = largeGiftView;
        frameCount = largeFrameCount;
        frameIds = largeFrameIds;
        flashView.setAlpha(0);
        numView.setAlpha(0);
        
        giftImage.setAlpha(0);
        container.addView(currentGiftView);
        container.addView(giftImage);
        container.addView(numView);
        
        flashAnimSet.start();
        if (showNumTask != null) numView.postDelayed(showNumTask, 700);
        if (numAnimSet != null) numAnimSet.start();
        flashView.startAnimation(flashAnim);
        startFrameAnim();
        largeAnimSet.start();
    }

    /**
     * The FrameAnimator is created once with the first style's frames; later showings give it the
     * current view, frames and interval. Its finish listener reads currentGiftView when it fires,
     * so it hides whichever view is current at that moment.
     */
    private void startFrameAnim() {
        if (currentGiftView != null) {
            currentGiftView.setAlpha(1);
            if (frameAnimator == null) {
                frameAnimator = new FrameAnimator(currentGiftView, 1, frameIds, 1000 / frameCount, handler);
                frameAnimator.setListener(new FrameAnimator.AnimationListener() {
                    @Override
                    public void onFinished() {
                        if (currentGiftView != null) currentGiftView.setAlpha(0);
                    }
                });
            } else {
                frameAnimator.setTargetView(currentGiftView);
                frameAnimator.setFrameIds(frameIds);
                frameAnimator.setFrameInterval(1000 / frameCount);
            }
            frameAnimator.start();
        }
    }
    
    /**
     * The small background is sized to its content. Its animator set is built on first need and
     * then reused.
     */
    private void prepareSmallGift() {
        if (smallGiftView == null) {
            smallGiftView = new ImageViewCompat(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            smallGiftView.setLayoutParams(params);
        }
        if (smallAnimSet == null) initSmallAnim();
    }
    
    private void prepareLargeGift() {
        if (largeGiftView == null) {
            largeGiftView = new ImageViewCompat(context);
            // The large background uses a fixed 650 by 650 pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(650, 650);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            largeGiftView.setLayoutParams(params);
        }
        if (largeAnimSet == null) initLargeAnim();
    }
    
    /**
     * Cancels every animation before dropping the references. removeCallbacks runs while numView
     * is still set, because it needs that view. The container's children are all removed.
     */
    public void release() {
        if (flashAnim != null) {
            flashAnim.cancel();
            flashAnim = null;
        }
        
        if (numScaleAnim != null) {
            numScaleAnim.cancel();
            numScaleAnim = null;
        }
        
        if (smallAnimSet != null) {
            smallAnimSet.cancel();
            smallAnimSet = null;
        }
        
        if (largeAnimSet != null) {
            largeAnimSet.cancel();
            largeAnimSet = null;
        }
        
        if (flashAnimSet != null) {
            flashAnimSet.cancel();
            flashAnimSet = null;
        }
        
        if (numAnimSet != null) {
            numAnimSet.cancel();
            numAnimSet = null;
        }
        
        flashView = null;
        currentGiftView = null;
        smallGiftView = null;
        largeGiftView = null;
        giftImage = null;
        if (numView != null && showNumTask != null) {
            numView.removeCallbacks(showNumTask);
        }
        numView = null;
        showNumTask = null;
        numText = null;
        
        if (frameAnimator != null) {
            frameAnimator.stop();
            frameAnimator = null;
        }
        
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        rootLayout = null;
    }
}

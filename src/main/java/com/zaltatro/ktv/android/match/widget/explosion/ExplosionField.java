/*
 * A view that paints explosion effects for other views. explode captures a view into a bitmap,
 * takes its bounds in its parent's coordinates, and starts an ExplosionAnimator that is kept in a
 * list. onDraw lets each live animator draw itself. Particles line up with the source only when
 * this field's canvas shares an origin with that parent.
 */
package com.zaltatro.ktv.android.match.widget.explosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class ExplosionField extends View {
    private OnClickListener clickListener;
    private ArrayList<ExplosionAnimator> animators;
    /**
     * One static canvas is reused for all captures. The synchronized block keeps captures from
     * sharing it at the same time.
     */
    private static final Canvas bitmapCanvas = new Canvas();

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        animators = new ArrayList<ExplosionAnimator>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionAnimator animator : animators) {
            animator.draw(canvas);
        }
    }

    public void explode(View view, AnimatorListenerAdapter listener) {
        Rect rect = new Rect();
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        ExplosionAnimator explosionAnimator = new ExplosionAnimator(this, captureView(view), rect);
        animators.add(explosionAnimator);
        explosionAnimator.addListener(new AnimatorListenerAdapter() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the source view at once so that only the particles are seen.
                view.animate().alpha(0f).setDuration(0).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Drops the finished animator so onDraw stops drawing it. The caller's listener
                // then gets null in place of the animator.
                animators.remove(animation);
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
            }
        });
        explosionAnimator.start();
    }

    private Bitmap captureView(View view) {
        // The view must have nonzero size, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            synchronized (bitmapCanvas) {
                bitmapCanvas.setBitmap(bitmap);
                view.draw(bitmapCanvas);
                // Detaches the bitmap so the shared canvas holds no reference to it.
                bitmapCanvas.setBitmap(null);
            }
        }
        return bitmap;
    }

    private OnClickListener getOnClickListener() {
        if (clickListener == null) {
            // Created once on first use and reused. A click explodes the clicked view with no end
            // listener.
            clickListener = new OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    explode(v, null);
                }
            };
        }
        return clickListener;
    }
}

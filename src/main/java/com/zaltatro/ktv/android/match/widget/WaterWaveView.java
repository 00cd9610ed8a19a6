/*
 * Draws one expanding, fading ring centred in the view, started by startWave and redrawn frame by
 * frame from onDraw. startWave stores the radius and alpha range and a start time in a WaveState;
 * drawWave reads them on each frame, maps elapsed time through the interpolator, and calls
 * invalidate to get the next frame. The running flag blocks a second start until the ring ends and
 * the state is cleared.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.match.widget.state.WaveState;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

public class WaterWaveView extends View {
    private float minRadius;
    private boolean running;
    private Paint paint;
    private WaveState wave;
    private float strokeWidth;
    private int startOffset;
    Interpolator interpolator = new Interpolator() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public float getInterpolation(float input) {
            // Clamps input to [0,1], then eases with 1.4x − 0.4x², which rises all the way from 0
            // to 1; for example, 0.5 maps to 0.6, so the ring moves quickly at first.
            return input < 0 ? 0 : input > 1 ? 1 : -input * input * 0.4f + 1.4f * input;
        }
    };

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        running = false;
        minRadius = DisplayUtil.dip2px(getContext(), 3.0f);
        strokeWidth = DisplayUtil.dip2px(getContext(), 2.0f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffc000"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * 延迟开始时间
     *
     * @param startOffset
     */
    public void setStartOffset(int startOffset) {
        // The value is in milliseconds and is added to the start time. Until then the ring sits at
        // its smallest radius with full alpha.
        this.startOffset = startOffset;
    }

    public void startWave() {
        if (!running) {
            running = true;
            wave = new WaveState();
            wave.startRadius = minRadius;
            // Reads the width at call time, so the ring only grows if startWave runs after layout.
            wave.endRadius = getWidth() / 2f;
            wave.startAlpha = 255;
            wave.endAlpha = 30;
            wave.startTime = AnimationUtils.currentAnimationTimeMillis() + startOffset;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWave(canvas);
    }

    private void drawWave(Canvas canvas) {
        if (wave != null) {
            final long time = getDrawingTime();
            // Elapsed time over a 500 ms run, clamped to [0,1]. For example, at 250 ms the value
            // is 0.5, the eased value is 0.6, and alpha is 255 − 225·0.6 = 120.
            float value = (time - wave.startTime) * 1.0f / 500;
            value = value < 0 ? 0 : value;
            value = value > 1 ? 1 : value;
            float interpolation = interpolator.getInterpolation(value);
            paint.setAlpha((int) (wave.startAlpha + (wave.endAlpha - wave.startAlpha) * interpolation));
            // Subtracting strokeWidth keeps the stroke, which is centred on the radius, inside
            // half the view width.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, wave.startRadius + (wave.endRadius - wave.startRadius) * interpolation - strokeWidth, paint);
            if (interpolation < 1.0f) {
                invalidate();
            } else {
                // Clearing the state and redrawing once more erases the last ring and lets
                // startWave run again.
                running = false;
                wave = null;
                invalidate();
            }
        }
    }
}

package com.zaltatro.ktv.android.record.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * Draws the pictures of the score effects: the frames of the falling particles (numbered from 1)
 * and the single picture that swells where it was set.
 */
public class FrameRenderer {

    private final Bitmap single;
    private final Bitmap[] frames;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float singleX, singleY;

    public FrameRenderer(Resources res, int singleRes, int... frameRes) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        single = BitmapFactory.decodeResource(res, singleRes);
        frames = new Bitmap[frameRes.length];
        for (int i = 0; i < frameRes.length; i++) {
            frames[i] = BitmapFactory.decodeResource(res, frameRes[i]);
        }
    }

    public void setSinglePosition(float x, float y) {
        singleX = x;
        singleY = y;
    }

    /** Frame frameIndex (1 for the first) centred on x, y. */
    public void draw(Canvas canvas, float x, float y, float alpha, int frameIndex) {
        Bitmap frame = frames[(frameIndex - 1) % frames.length];
        paint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(frame, x - frame.getWidth() / 2f, y - frame.getHeight() / 2f, paint);
    }

    public void draw(Canvas canvas) {
        paint.setAlpha(255);
        canvas.drawBitmap(single, singleX - single.getWidth() / 2f, singleY - single.getHeight() / 2f, paint);
    }
}

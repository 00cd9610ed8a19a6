package com.zaltatro.common.base;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs pictures.
 */
public class BlurUtil {

    /**
     * A blurred copy of the bitmap: three box blurs of the radius in pixels, which come close to a
     * Gaussian blur.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius);
            boxBlur(buffer, pixels, h, w, radius);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs each row of in (w x h) and writes it transposed into out (h x w), so two calls blur both ways.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        int r = Math.max(1, Math.min(radius, w - 1));
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            int n = 2 * r + 1;
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                int add = in[row + clamp(x + r + 1, w)];
                int drop = in[row + clamp(x - r, w)];
                a += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}

/*
 * Reduces a bitmap to one muted colour: it averages the red, green and blue of a grid of sampled
 * pixels, turns that mean into HSL, caps saturation at 0.3 and sets lightness to 0.5, so a picture
 * yields a mid-tone of its average hue.
 */
package com.zaltatro.common.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

/**
 * One colour that stands for a picture.
 */
public class ColorExtractor {

    public enum Mode {
        /** the picture's mean hue, at low saturation and middle lightness */
        MUTED
    }

    public static int extractColor(Bitmap bitmap, Mode mode) {
        long r = 0, g = 0, b = 0;
        int count = 0;
        // Samples every width/32-th column, or every column when the bitmap is under 32 wide; for
        // a 100 px width the step is 3, giving columns 0, 3, … 99, which is 34 samples per row.
        int stepX = Math.max(1, bitmap.getWidth() / 32);
        int stepY = Math.max(1, bitmap.getHeight() / 32);
        for (int y = 0; y < bitmap.getHeight(); y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
                count++;
            }
        }
        // Only a bitmap with zero width or height leaves count at 0, which would otherwise divide
        // by zero below.
        if (count == 0) {
            return Color.GRAY;
        }
        float[] hsl = new float[3];
        ColorUtils.RGBToHSL((int) (r / count), (int) (g / count), (int) (b / count), hsl);
        hsl[1] = Math.min(hsl[1], 0.3f);
        hsl[2] = 0.5f;
        return ColorUtils.HSLToColor(hsl);
    }
}

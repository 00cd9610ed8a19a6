/*
 * Bitmap helpers for scaling, subsampled decoding, cropping, grayscale conversion, saving to a
 * file, turning drawables into bitmaps, and setting up a round network image view. Scaling and
 * bottom cropping go through safeCreateBitmap, which retries once after a GC request on
 * OutOfMemoryError and yields null on failure. Both resource decoders use calculateInSampleSize,
 * which reads the sizes filled in by a bounds-only decode, so that decode must run first. Every
 * returned bitmap is new and owned by the caller, except in drawableToBitmap, which can hand back
 * the drawable's own bitmap.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.TextUtils;

import com.zaltatro.common.skinpro.util.SkinColorUtil;
import com.zaltatro.common.utils.AppFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ImageDecodeUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description: 处理图片希望的工具类
 */
public class BitmapUtil {
    /**
     * Scales each axis on its own, so the aspect ratio can change: a 200x100 bitmap asked for
     * 100x100 gets factors 0.5 and 1.0. Returns null for a null source or when creation fails.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int width, int height) {
        if (bmp == null) {
            return null;
        }

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        //缩放图片的尺寸
        float scaleWidth = (float) width / w;
        float scaleHeight = (float) height / h;
        Matrix matrix = new Matrix();

        //产生缩放后的Bitmap对象
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = safeCreateBitmap(bmp, 0, 0, w, h, matrix);

        return resizeBitmap;
    }

    /**
     * Returns null for a null or recycled source, because createBitmap cannot read a recycled one.
     * On OutOfMemoryError it asks for a GC and tries once more. A second OutOfMemoryError or any
     * Exception leaves ret null, and filter true smooths the scaled pixels.
     */
    private static Bitmap safeCreateBitmap(Bitmap bitmap, int left, int top, int width, int height, Matrix matrix) {
        Bitmap ret = null;

        if (bitmap == null || bitmap.isRecycled()) {
            return ret;
        }

        try {
            ret = Bitmap.createBitmap(bitmap, left, top, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            // A GC request is only a hint, so the retry can still fail.
            System.gc();

            try {
                ret = Bitmap.createBitmap(bitmap, left, top, width, height, matrix, true);
            } catch (OutOfMemoryError e1) {

            }
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * @param reqWidth  The target width
     * @param reqHeight The target height
     */
    public static Bitmap decodeSampledResource(Context context, int id, int reqWidth, int reqHeight) {
        if (context == null) {
            return null;
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sampling happens only when both requested sizes are positive, and those sizes are
        // divisors in calculateInSampleSize. Otherwise the options stay at their defaults and the
        // resource is decoded at full size. The bounds-only pass fills outWidth and outHeight
        // without allocating pixels.
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), id, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
        }

        // Exceptions and OutOfMemoryError are printed and turned into a null result.
        try {
            return BitmapFactory.decodeResource(context.getResources(), id, options);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Both requested sizes must be positive because they are used as divisors. If the bounds
     * decode failed, the out sizes are -1, neither test passes, and the result is 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The result is never below 1, because a side that exceeds its target gives a ratio of at
        // least 1. For example, 500 wide and 300 high into 400x400 gives ratios 1 and 0, so the
        // result is 1.
        if (height > reqHeight || width > reqWidth) {
            // These hold integer size ratios. For 2000x1000 into 400x400 they are 2 and 5, and the
            // larger one gives the highest power of two not above it, 4. A ratio of 1 gives 1.
            final int halfHeight = height / reqHeight;
            final int halfWidth = width / reqWidth;

            // 取宽高缩放比中较大者，换算成2的幂
            inSampleSize = Integer.highestOneBit(halfHeight > halfWidth ? halfHeight : halfWidth);
        }

        return inSampleSize;
    }

    /**
     * Creates missing parent folders and the file, then compresses at quality 80, which PNG
     * ignores. ret only shows that nothing threw; the boolean returned by compress is not
     * consulted. Null bitmap or empty path returns false.
     */
    public static boolean saveBitmap(Bitmap bmp, String path, Bitmap.CompressFormat format) {
        boolean ret = false;

        if (bmp != null && !TextUtils.isEmpty(path)) {
            FileOutputStream fOut = null;
            try {
                File file = new AppFile(path);
                if (!file.exists()) {
                    String dir = file.getParent();
                    AppFile sd = new AppFile(dir);
                    if (!sd.exists()) sd.mkdirs();
                    file.createNewFile();
                }
                fOut = new FileOutputStream(file);

                bmp.compress(format, 80, fOut);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on both success and failure.
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }


    /**
     * Returns null for an empty path or a missing file; otherwise the result comes from
     * ImageDecodeUtil.decodeFile.
     */
    public static Bitmap decodeFileIfExists(String path) {
        if (!TextUtils.isEmpty(path) && FileUtils.exists(path)) {
            return ImageDecodeUtil.decodeFile(path);
        }

        return null;
    }

    /**
     * 创建圆角的边框
     */
    public static Drawable createStrokeDrawable(Context context) {

        // Both values are raw pixels, because GradientDrawable takes pixel sizes and no density
        // conversion is applied.
        float radius = 5;// 弧度
        int strokeWidth = 2;// 边框宽度

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(Color.TRANSPARENT);// 填充色
        gradientDrawable.setStroke(strokeWidth, SkinColorUtil.getStrokeColor(context));
        return gradientDrawable;
    }

    /**
     * The view's tag holds the last URL handed to the loader, and the tag must be a String or null
     * because of the cast. A repeated non-empty URL changes nothing. Otherwise the placeholder
     * becomes the current, default and error image, and the tag and URL load are set only when a
     * loader is given. Without a loader, the next call therefore repeats the placeholder setup.
     */
    public static void loadRoundImage(NetworkImageView headImg, ImageLoader mRequestQueue, String url, int headeId) {
        if (headImg != null) {
            String oldUrl = (String) headImg.getTag();
            //如果图片没有发生过变化，就不处理
            if (TextUtils.isEmpty(oldUrl) || !TextUtils.equals(oldUrl, url)) {
                headImg.setImageRound(true);
                headImg.setImageResource(headeId);
                headImg.setDefaultImageResId(headeId);
                headImg.setErrorImageResId(headeId);
                if (mRequestQueue != null) {
                    headImg.setTag(url);
                    headImg.setImageUrl(StringUtil
                            .toImageUrl(url), mRequestQueue);
                }
            }
        }
    }

    /**
     * 转黑白图片
     *
     * @param bitmap
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Draws the source onto a new same-size ARGB_8888 bitmap through a colour matrix with
        // saturation 0. The source is left as it was.
        Bitmap bmpGrayscale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * 转黑白图片
     *
     * @param context
     * @param DrawableRedId
     */
    public static Bitmap decodeGrayResource(Context context, int DrawableRedId) {
        // The context must be non-null. The full-size decode is only drawn from and is not
        // recycled here.
        return toGrayscale(BitmapFactory.decodeResource(context.getResources(), DrawableRedId));
    }

    /**
     * The resource decoded at full size, or null when memory runs out.
     */
    public static Bitmap decodeResource(Resources res, int id) {
        // Only OutOfMemoryError is caught; other failures propagate.
        try {
            return BitmapFactory.decodeResource(res, id);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The resource subsampled as decodeSampledResource does for reqWidth x reqHeight.
     */
    public static Bitmap decodeResource(Resources res, int id, int reqWidth, int reqHeight) {
        // Unlike decodeSampledResource, this always samples, has no try block, and needs positive
        // requested sizes.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    /**
     * A bitmap of the drawable at its own size (1x1 where it has none); null for null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned as-is, so changes to it show in the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, which is raised to 1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable keeps these bounds after the call.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The bottom heightShare of the bitmap (a window at the bottom of the screen sees that part of a
     * screen-sized background), widthShare of its width from the left, scaled by scale.
     */
    public static Bitmap cropBitmap(Bitmap bmp, float heightShare, float widthShare, float scale) {
        if (bmp == null) {
            return null;
        }
        // For a 1080x1920 bitmap with heightShare 0.25, widthShare 1 and scale 0.5: w is 1080, h
        // is 480, top is 1440, and the result is 540x240. Shares above 1 clamp to the full size,
        // and shares of 0 or below clamp to 1 pixel.
        int w = Math.max(1, Math.min(bmp.getWidth(), Math.round(bmp.getWidth() * widthShare)));
        int h = Math.max(1, Math.min(bmp.getHeight(), Math.round(bmp.getHeight() * heightShare)));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return safeCreateBitmap(bmp, 0, bmp.getHeight() - h, w, h, matrix);
    }

    /**
     * The width x height part at x, y, moved inside the bitmap where it reaches past an edge.
     */
    public static Bitmap cropBitmap(Bitmap bmp, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        if (bmp == null) {
            return null;
        }
        // For a 100x80 bitmap with x 90, y -5, width 30 and height 200: w is 30, h is 80, left is
        // min(90, 70) = 70, and top is 0.
        int w = Math.max(1, Math.min(width, bmp.getWidth()));
        int h = Math.max(1, Math.min(height, bmp.getHeight()));
        int left = Math.max(0, Math.min(x, bmp.getWidth() - w));
        int top = Math.max(0, Math.min(y, bmp.getHeight() - h));
        return Bitmap.createBitmap(bmp, left, top, w, h, matrix, filter);
    }

    /**
     * The size x size square at the centre of the bitmap.
     */
    public static Bitmap crop(Bitmap bmp, int size) {
        // bmp must be non-null, since its size is read before cropBitmap's null check. A 300x200
        // bitmap with size 200 starts at x 50, y 0, and sizes larger than the bitmap are clamped
        // by cropBitmap.
        return cropBitmap(bmp, (bmp.getWidth() - size) / 2, (bmp.getHeight() - size) / 2, size, size, null, false);
    }

    public static Drawable toDrawable(Bitmap bmp) {
        // Uses the application context's resources, so the drawable's density comes from the app
        // rather than from any activity.
        return new BitmapDrawable(com.zaltatro.common.app.KGCommonApplication.getContext().getResources(), bmp);
    }

    /**
     * The folder pictures are saved to, ending in a separator: ktv/ in the shared Pictures folder.
     * Null when the shared storage is not mounted.
     */
    public static String getSaveDirectory(Context context) {
        if (!DisplayUtil.isSdCardAvailable()) {
            return null;
        }
        // Concatenation uses the File's path string.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/ktv/";
    }

    /**
     * Saves as JPEG, like saveBitmap.
     */
    public static boolean saveBitmap(Context context, Bitmap bmp, String path) {
        return saveBitmap(bmp, path, Bitmap.CompressFormat.JPEG);
    }
}

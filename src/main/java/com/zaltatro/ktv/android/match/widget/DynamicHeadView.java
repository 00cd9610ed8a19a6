/*
 * Draws a single row of square player head images, 25dp each with a 7dp gap, vertically centred in
 * the view, stopping at the first head that would pass the right edge. Each head shows a default
 * bitmap until its own image arrives through the image loader. The loaded bitmaps and pending
 * requests are kept by list index, and both are reset when a new list is set. On its first measure
 * with a nonzero width, the view computes how many heads fit and reports that count with its
 * position through CountListener. setImageLoader must be called before setPlayerBases.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import java.util.List;

/**
 * 评委头像条包装类
 *
 */
public class DynamicHeadView extends View {

    public final String tag = "DynamicHeadView";
    private List<PlayerBase> playerBases;
    private f imageLoader;
    private int headSize;
    /**
     * Cleared after the first nonzero width, so later width changes do not recompute visibleCount.
     */
    private boolean needsMeasure;
    /**
     * Loaded head bitmaps, keyed by their index in playerBases; a missing or recycled entry draws
     * the default bitmap.
     */
    private SparseArray<Bitmap> bitmapCache;
    /**
     * Pending image requests, keyed by list index 0 to n-1, so cancelRequests can fetch them with
     * get(i) in a plain loop.
     */
    private SparseArray<ImageLoader.ImageContainer> requestCache;
    private int spacing;
    private Rect drawRect;
    private Bitmap defaultBitmap;
    private Paint paint;
    private int visibleCount;// 可见头像数目
    /**
     * Passed back unchanged with the count, so the listener can tell which row measured.
     */
    private int position;
    private CountListener callback;

    public void setPosition(int position) {
        this.position = position;
    }

    public interface CountListener {
        void onVisibleCountChanged(int position, int count);
    }

    public DynamicHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        visibleCount = 0;
        needsMeasure = true;
        drawRect = new Rect();
        // Pixel sizes come from dp, so the number of heads that fit depends on screen density.
        headSize = DisplayUtil.dip2px(getContext(), 25.0F);
        spacing = DisplayUtil.dip2px(getContext(), 7.0F);
        bitmapCache = new SparseArray<>();
        requestCache = new SparseArray<>();

        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_singer_image_default);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (needsMeasure && width != 0) {
            needsMeasure = false;
            // Fitting n heads needs n*head + (n-1)*spacing <= width, which rearranges to this
            // formula. At density 2 (head 50px, spacing 14px) a 300px width gives 314 / 64 = 4;
            // four heads use 242px, and a fifth would need 306px.
            visibleCount = (width + spacing) / (headSize + spacing);
            if (callback != null) {
                callback.onVisibleCountChanged(position, visibleCount);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!OpusListUtils.isEmpty(playerBases)) {
            drawRect.setEmpty();
            // A head-sized square, centred vertically and starting at the left edge.
            drawRect.set(0, getHeight() / 2 - headSize / 2, headSize, getHeight() / 2 + headSize / 2);
            int drawedWidth = 0;
            Bitmap bitmap;
            int width = 0;
            for (int i = 0; i < playerBases.size(); i++) {
                width = headSize + drawedWidth;
                // Stops at the first head whose right edge would pass the view width, so heads are
                // never clipped; with the numbers above, the fifth head is skipped.
                if (width > getWidth()) {
                    break;
                }
                bitmap = bitmapCache.get(i);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = defaultBitmap;
                }
                canvas.drawBitmap(bitmap, null, drawRect, paint);
                // Moves the square one head plus one gap to the right for the next index.
                drawRect.offset(headSize + spacing, 0);
                drawedWidth = width + spacing;
            }
        }
    }

    /**
     * Requires a non-null list and an image loader already set. Old requests are cancelled and old
     * bitmaps cleared first, so stale heads never show at the new indices.
     */
    public void setPlayerBases(List<PlayerBase> pBases) {
        playerBases = pBases;
        cancelRequests();
        bitmapCache.clear();
        for (int i = 0; i < playerBases.size(); i++) {
            PlayerBase playerBase = playerBases.get(i);
            // Final copy of the index, so each callback stores its bitmap under its own head.
            final int bitmapIndex = i;
            ImageLoader.ImageContainer resp = imageLoader.a(StringUtil.toImageUrl(playerBase.getHeadImg()), new ImageLoader.ImageListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isCache) {
                    try {
                        Bitmap rs = response.getBitmap();
                        // A null bitmap leaves the default in place, but the view is still
                        // redrawn.
                        if (rs != null) {
                            bitmapCache.put(bitmapIndex, rs);
                        }
                        invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Kept so the next call can cancel this request.
            requestCache.put(i, resp);
        }
    }

    /**
     * Cancels each stored request, then empties the map, so a request is cancelled at most once.
     */
    private void cancelRequests() {
        for (int i = 0; i < requestCache.size(); i++) {
            requestCache.get(i).cancelRequest();
        }
        requestCache.clear();
    }

    public void setImageLoader(f imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setCallBack(CountListener callBack) {
        callback = callBack;
    }

}

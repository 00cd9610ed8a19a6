/*
 * Draws text with an outline by running TextView's own drawing twice per frame. The first pass is
 * bold and stroked 2dp wide in the outer color. The second is a plain pass in the inner color,
 * shifted one pixel right and one pixel up. Colors come from constructor arguments or from the
 * ktv_StrokeTextView styleable attributes. Before each pass, setTextColorUseReflection writes the
 * color both into TextView's private mCurTextColor field and into the shared paint. onMeasure
 * widens non-exact layouts by 2 pixels.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView {

    private int mInnerColor; // 里面字体的颜色
    private int mOuterColor; // 描边外面的颜色
    private float mStrokeWidth; // 描边宽度

    public StrokeTextView(Context context, int outerColor, int innerColor) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // Every constructor sets this to true and nothing shown clears it, so the outer pass
        // always runs.
        m_bDrawSideLine = true;
        // getPaint returns the paint that TextView itself draws with, so every change made to
        // m_TextPaint affects the super.onDraw calls below.
        m_TextPaint = this.getPaint();
        this.mInnerColor = innerColor;
        this.mOuterColor = outerColor;
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_bDrawSideLine = true;
        m_TextPaint = this.getPaint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ktv_StrokeTextView);
        // 0xFFFFFF has a zero alpha byte, so a color attribute missing from the layout gives a
        // fully transparent color rather than white.
        mInnerColor = a.getColor(R.styleable.ktv_StrokeTextView_inner_color, 0xFFFFFF);
        mOuterColor = a.getColor(R.styleable.ktv_StrokeTextView_outer_color, 0xFFFFFF);
        // The TypedArray must not be read after recycle, so both colors are copied out first.
        a.recycle();
        init();
    }

    /**
     * Called last by every constructor; it only fixes the stroke width, e.g. 2dp becomes 6px on a
     * density-3 screen if dip2px multiplies by density.
     */
    private void init() {
        // 默认2dp,相当于虚边
        mStrokeWidth = DisplayUtil.dip2px(getContext(), 2.0F);
    }

    /**
     * Unlike the two-argument constructor, this one takes the colors as arguments and reads no
     * styleable attributes.
     */
    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr, int outerColor, int innerColor) {
        super(context, attrs, defStyleAttr);
        m_bDrawSideLine = true;
        m_TextPaint = this.getPaint();
        this.mInnerColor = innerColor;
        this.mOuterColor = outerColor;
        init();
    }

    private boolean m_bDrawSideLine;
    private TextPaint m_TextPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer pass must come first so the later inner pass paints the glyph centers over the
        // thick stroked outline, leaving only the outline edge in the outer color.
        if (m_bDrawSideLine) {

            // 描外层
            setTextColorUseReflection(mOuterColor);
            m_TextPaint.setStrokeWidth(mStrokeWidth); // 描边宽度
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            m_TextPaint.setFakeBoldText(true); // 外层text采用粗体
            m_TextPaint.setShadowLayer(1, 0, 0, 0);// 字体的阴影效果，可以忽略

            super.onDraw(canvas);

            // 描内层，恢复原先的画笔
            setTextColorUseReflection(mInnerColor);
            m_TextPaint.setStrokeWidth(0);
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            m_TextPaint.setFakeBoldText(false);
            m_TextPaint.setShadowLayer(0, 0, 0, 0);
        }
        // save and restore keep the 1px shift from leaking into anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.translate(1, -1); // 偏移量
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * 通过反射修改TextView内部变量mCurTextColor的值，来改变画笔颜色和文字颜色
     * 
     * @param color
     */
    private void setTextColorUseReflection(int color) {
        // Each reflection failure is only printed and then ignored, so drawing continues either
        // way.
        Field mCurTextColor;
        try {
            mCurTextColor = TextView.class.getDeclaredField("mCurTextColor");
            mCurTextColor.setAccessible(true);
            mCurTextColor.set(this, color);
            mCurTextColor.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The paint color is set even when the field write failed, so at least the paint matches
        // the wanted color.
        m_TextPaint.setColor(color);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The width is taken from the size super.onMeasure already chose, not from the spec, e.g.
        // measured 100 under AT_MOST becomes 102.
        int widthSize = MeasureSpec.getSize(getMeasuredWidthAndState());
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize += 2;
            // The height and its state flags are kept exactly as super.onMeasure produced them.
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED), getMeasuredHeightAndState());
        }
    }
}

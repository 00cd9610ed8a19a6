package com.zaltatro.framework.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.ktv.R;

/**
 * Shows the row of the lyric being sung, one line: the sung part of the row in the front colour,
 * the rest in the background colour. It follows {@link LyricManager} while attached to a window.
 */
public class SingleRowLyricView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frontColor;
    private int backColor;
    private boolean realTimeDisplay = true;
    private LyricData lyricData;
    private long time;

    public SingleRowLyricView(Context context) {
        this(context, null);
    }

    public SingleRowLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleRowLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(getResources().getDimension(R.dimen.ktv_lyric_text_size));
        frontColor = getResources().getColor(R.color.ktv_lyric_front_color);
        backColor = getResources().getColor(R.color.ktv_lyric_back_color);
    }

    /** Colour of the part of the row not yet sung (the view's own background stays as it is). */
    @Override
    public void setBackgroundColor(int color) {
        backColor = color;
        invalidate();
    }

    /** Colour of the sung part of the row. */
    public void setFrontColor(int color) {
        frontColor = color;
        invalidate();
    }

    /**
     * When false, the view keeps what it shows and ignores the lyric manager until set true again.
     * Set true, it follows the manager again (and rejoins it if the manager's views were cleared).
     */
    public void setIsRealTimeDisplay(boolean realTime) {
        realTimeDisplay = realTime;
        if (realTime && isAttachedToWindow()) {
            LyricManager.getInstance().addView(this);
        }
    }

    void showLyric(LyricData data, long time) {
        if (realTimeDisplay) {
            lyricData = data;
            this.time = time;
            postInvalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LyricManager.getInstance().addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        LyricManager.getInstance().removeView(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = Math.max(fm.descent - fm.ascent, paint.getTextSize());
        int height = (int) Math.ceil(lineHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LyricData data = lyricData;
        if (data == null || data.getWords().length == 0) {
            return;
        }
        // Before the first row starts, that row is shown with nothing sung yet.
        int row = Math.max(data.findRow(time), 0);
        String[] words = data.getWords()[row];
        long rowTime = time - data.getRowStartTimes()[row];
        StringBuilder text = new StringBuilder();
        float sungWidth = 0;
        for (int i = 0; i < words.length; i++) {
            float start = paint.measureText(text, 0, text.length());
            text.append(words[i]);
            float width = paint.measureText(words[i]);
            long begin = data.getWordBeginTimes()[row][i];
            long duration = data.getWordDurations()[row][i];
            if (rowTime >= begin + duration) {
                sungWidth = start + width;
            } else if (rowTime > begin && duration > 0) {
                sungWidth = start + width * (rowTime - begin) / duration;
            }
        }
        String line = text.toString();
        float textWidth = paint.measureText(line);
        int left = getPaddingLeft();
        float room = getWidth() - left - getPaddingRight();
        float x = left + (room - textWidth) / 2;
        if (textWidth > room) {
            // A row wider than the view slides so that the point being sung stays in sight.
            x = left + Math.max(room - textWidth, Math.min(0, room / 2 - sungWidth));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - (fm.descent - fm.ascent)) / 2
                - fm.ascent;
        paint.setColor(backColor);
        canvas.drawText(line, x, y, paint);
        if (sungWidth > 0) {
            canvas.save();
            canvas.clipRect(x, 0, x + sungWidth, getHeight());
            paint.setColor(frontColor);
            canvas.drawText(line, x, y, paint);
            canvas.restore();
        }
    }
}

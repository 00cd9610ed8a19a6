package com.zaltatro.common.widget.listview.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * A view (e.g. a list) that the user pulls down at its start, or up at its end, to refresh it.
 * A subclass creates the view and tells when it sits at its start or end. The listener is called
 * when a pull passes the threshold; onRefreshComplete ends the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean pulling;
    private boolean fromStart;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = DisplayUtil.dip2px(context, 64);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Ends the refresh, so the next pull can start one. */
    public void onRefreshComplete() {
        refreshing = false;
        scrollTo(0, 0);
    }

    /** Starts a refresh as a pull from the start (down) or the end (up) would. */
    protected final void callRefreshListener(boolean start) {
        refreshing = true;
        if (listener != null) {
            if (start) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                boolean start = mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
                boolean end = mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
                if (dy > touchSlop && start && isReadyForPullStart()) {
                    pulling = true;
                    fromStart = true;
                } else if (-dy > touchSlop && end && isReadyForPullEnd()) {
                    pulling = true;
                    fromStart = false;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, (int) (fromStart ? -Math.max(0, dy) : -Math.min(0, dy)) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                scrollTo(0, 0);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && (fromStart ? dy : -dy) / 2 >= threshold) {
                    callRefreshListener(fromStart);
                }
                return true;
            default:
                return true;
        }
    }
}

package com.zaltatro.common.dialog8;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zaltatro.ktv.R;

/**
 * A dialog built from a title view on top of its content views, which subclasses create. They are
 * created while the dialog is constructed, so getContentView works in a subclass constructor. The
 * title bar is comm_dialog_title_height high, as its layouts are.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    private final View[] contentViews;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = getLayoutResId() == 0 ? new LinearLayout(context)
                : (LinearLayout) LayoutInflater.from(context).inflate(getLayoutResId(), null);
        layout.setOrientation(LinearLayout.VERTICAL);
        View titleView = createTitleView();
        if (titleView != null) {
            layout.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.comm_dialog_title_height));
        }
        contentViews = createContentViews();
        if (contentViews != null) {
            for (View view : contentViews) {
                layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        setContentView(layout);
    }

    /**
     * The view above the content; none by default.
     */
    protected View createTitleView() {
        return null;
    }

    protected abstract View[] createContentViews();

    /**
     * The frame that holds the title and content views, a LinearLayout; 0 for a plain one.
     */
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * The first content view.
     */
    public View getContentView() {
        return contentViews == null || contentViews.length == 0 ? null : contentViews[0];
    }
}

package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog whose body getContentView makes. showFromBottom shows it along the bottom edge, sliding
 * in when isShowAnimationFromBottom says so; onShow runs before each show.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    protected Window mWindow;

    protected int mScreenWidth;

    protected ViewGroup decorView;

    protected int lastDecorHeight;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWindow = getWindow();
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        setContentView(getContentView(LayoutInflater.from(context)));
    }

    protected abstract View getContentView(LayoutInflater inflater);

    /** Runs before the dialog shows. */
    protected void onShow() {
    }

    @Override
    public void show() {
        onShow();
        super.show();
    }

    public boolean isShowAnimationFromBottom() {
        return true;
    }

    public int animationStyle() {
        return android.R.style.Animation_InputMethod;
    }

    /** Full width, along the bottom edge. */
    public void setBottomStyle() {
        WindowManager.LayoutParams params = mWindow.getAttributes();
        if (isShowAnimationFromBottom()) {
            params.windowAnimations = animationStyle();
        }
        params.width = mScreenWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(params);
        mWindow.setGravity(Gravity.BOTTOM);
    }

    /** Shows along the bottom edge; false when the host activity is already closing. */
    public boolean showFromBottom() {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return false;
        }
        setBottomStyle();
        show();
        return true;
    }
}

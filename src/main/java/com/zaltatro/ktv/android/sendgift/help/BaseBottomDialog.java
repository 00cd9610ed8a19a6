/*
 * Base for dialogs that sit at the bottom of the screen. setBottomStyle overrides the parent's
 * hook: it stretches the window across the full screen width and pins it to the bottom edge, and
 * it applies the animationStyle() window animation when isShowAnimationFromBottom allows it.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

/**
 * 从dialog从下往上动画的基类.
 */
public abstract class BaseBottomDialog extends BaseDialog {

    protected int animationStyleRes;
    protected ViewGroup contentContainer;
    private int dialogHeight;

    public BaseBottomDialog(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public void setBottomStyle() {
    	WindowManager.LayoutParams param = mWindow.getAttributes();
    	if(isShowAnimationFromBottom()){
    		param.windowAnimations = animationStyle();
    	}
    	param.width = mScreenWidth;
    	// dialogHeight starts at 0 and nothing in this class sets it, so a non-positive value
    	// falls back to WRAP_CONTENT and the window sizes to its content.
    	if(dialogHeight <= 0)
    		dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    	param.height = dialogHeight;
    	mWindow.setAttributes(param);
    	mWindow.setGravity(Gravity.BOTTOM);
    }

}

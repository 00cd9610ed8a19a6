/*
 * Passes results from loading code to a page's Handler as Messages; the two shorter send methods
 * fill the unused fields with 0 or null and go through sendFullMessage.
 */
package com.zaltatro.ktv.android.common.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Presenter that loads data and posts each result to its page's handler as a message.
 */
public class BaseControl {

    protected Handler mHandler;

    protected Context mContext;

    public BaseControl(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
    }

    public void sendObjectMessage(int what, Object obj) {
        sendFullMessage(what, 0, 0, obj);
    }

    public void sendArgMessage(int what, int arg1, int arg2) {
        sendFullMessage(what, arg1, arg2, null);
    }

    public void sendFullMessage(int what, int arg1, int arg2, Object obj) {
        // With a null handler every send is dropped without error.
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, what, arg1, arg2, obj));
        }
    }
}

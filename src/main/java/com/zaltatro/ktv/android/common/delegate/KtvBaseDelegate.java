package com.zaltatro.ktv.android.common.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

import de.greenrobot.event.EventBus;

/**
 * One part of a page's work. Once the page adds it (addDelegate), the page hands it its resume,
 * pause, skin change and destroy; its onEvent* methods receive EventBus events until onDestroy.
 */
public class KtvBaseDelegate {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected KtvBaseFragment fragment;

    protected Activity context;

    /** True from construction until onDestroy. */
    protected boolean isAlive;

    /** True while the page is paused. */
    protected boolean isFragmentPaused;

    /** True between onViewCreated and onDestroy. */
    protected boolean isViewAlive;

    /** Names the page this delegate works for, in the events it posts. */
    protected String sourceTag;

    public KtvBaseDelegate(KtvBaseFragment fragment) {
        this.fragment = fragment;
        if (fragment != null) {
            context = fragment.getActivity();
            sourceTag = fragment.getClass().getName();
        }
        isAlive = true;
        if (KtvBaseFragment.hasEventMethods(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static Message obtainMessage(int what, Object obj) {
        return Message.obtain(null, what, obj);
    }

    public KtvBaseFragment getFragment() {
        return fragment;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return fragment == null ? null : fragment.getActivity();
    }

    public Context getAppContext() {
        return context.getApplicationContext();
    }

    /** The page's view. */
    public View getRootView() {
        return fragment.getView();
    }

    /** Called with the page's view once it exists; looks up this delegate's views. */
    public void onViewCreated(View rootView) {
        isViewAlive = true;
        initView(rootView);
    }

    public void initView(View rootView) {
    }

    public void onFragmentResume() {
        isFragmentPaused = false;
    }

    public void onFragmentPause() {
        isFragmentPaused = true;
    }

    public void onSkinChanged() {
    }

    public void onDestroy() {
        isAlive = false;
        isViewAlive = false;
        MAIN.removeCallbacksAndMessages(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Runs the task on the main thread after the delay, unless this delegate is destroyed first. */
    public void postDelayed(Runnable task, long delayMillis) {
        MAIN.postAtTime(task, this, android.os.SystemClock.uptimeMillis() + delayMillis);
    }

    public void removeTask(Runnable task) {
        MAIN.removeCallbacks(task, this);
    }
}

package com.zaltatro.ktv.android.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's pages. A page lives in the host activity's fragment stack (FragmentRouter):
 * startFragment pushes another page, finish pops this one. It gives its subclasses the host
 * activity, a main-thread handler whose messages reach handleMessage, the first-start / resume /
 * pause hooks, tab visibility, a progress dialog, and EventBus delivery to its onEvent* methods.
 */
public class KtvBaseFragment extends Fragment {

    protected Activity activity;

    protected Handler handler = new UiHandler(this);

    /** True while this page is hidden, as a tab that is not shown or a fragment hidden by its manager. */
    protected boolean hidden;

    private boolean firstStarted;

    private final List<Message> pendingMessages = new ArrayList<Message>();

    private final List<KtvBaseDelegate> delegates = new ArrayList<KtvBaseDelegate>();

    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

    private KGProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasEventMethods(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstStarted) {
            firstStarted = true;
            onFragmentFirstStart();
            for (Message msg : pendingMessages) {
                msg.sendToTarget();
            }
            pendingMessages.clear();
        }
        if (!isHidden()) {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onFragmentPause();
        }
    }

    /** A page covered by another page in the host's stack is paused until it shows again. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (isResumed()) {
            if (hidden) {
                onFragmentPause();
            } else {
                onFragmentResume();
            }
        }
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        for (KtvBaseDelegate delegate : new ArrayList<KtvBaseDelegate>(delegates)) {
            delegate.onDestroy();
        }
        delegates.clear();
        for (BroadcastReceiver receiver : receivers) {
            activity.unregisterReceiver(receiver);
        }
        receivers.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        cancelPendingTasks();
        super.onDestroy();
    }

    /** Runs once, on the first resume, before onFragmentResume. */
    public void onFragmentFirstStart() {
    }

    public void onFragmentResume() {
        for (KtvBaseDelegate delegate : new ArrayList<KtvBaseDelegate>(delegates)) {
            delegate.onFragmentResume();
        }
    }

    public void onFragmentPause() {
        for (KtvBaseDelegate delegate : new ArrayList<KtvBaseDelegate>(delegates)) {
            delegate.onFragmentPause();
        }
    }

    /** Called when this page, already in the stack, is brought back with new arguments. */
    public void onNewBundle(Bundle arguments) {
    }

    /** Called with a new intent of the host activity while this page is shown. */
    public void onNewIntent(Intent intent) {
    }

    /** Messages sent to the handler arrive here, on the main thread. */
    protected void handleMessage(Message msg) {
    }

    /** Called when the skin changes; the page repaints what it coloured itself. */
    protected void onSkinAllChanged() {
        for (KtvBaseDelegate delegate : new ArrayList<KtvBaseDelegate>(delegates)) {
            delegate.onSkinChanged();
        }
    }

    /** Called when a user signs in or out. */
    public void onLoginChanged() {
    }

    /** Called when the signed-in user's details change. */
    public void onUserStateChanged() {
    }

    /** Called when the signed-in user's state changes, with the user's nickname. */
    protected void onUserStateChanged(int state, String nickname) {
    }

    /** Whether the page's title bar shows the menu button. */
    public boolean hasMenu() {
        return true;
    }

    /** Drops the page's pending handler work. */
    public void cancelPendingTasks() {
        pendingMessages.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /** Shows or hides this page as a tab of a host page. */
    public void setTabVisible(boolean visible) {
        hidden = !visible;
        onVisibilityChanged(visible);
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void scrollToTop() {
    }

    public boolean isAlive() {
        return activity != null && !activity.isFinishing() && isAdded() && !isRemoving();
    }

    public Handler getUiHandler() {
        return handler;
    }

    /**
     * Sends the message to its target at once when the page has started, else when it first
     * starts, so that results arriving early are not handled before the page is set up.
     */
    public void sendMessageExcuteAfterFirstStart(Handler target, Message msg) {
        msg.setTarget(target);
        if (firstStarted) {
            msg.sendToTarget();
        } else {
            pendingMessages.add(msg);
        }
    }

    /** The delegate receives this page's resume, pause, skin change and destroy. */
    public void addDelegate(KtvBaseDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    /** Registers a receiver on the host activity; it is unregistered when this page is destroyed. */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receivers.remove(receiver)) {
            activity.unregisterReceiver(receiver);
        }
    }

    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        FragmentRouter.startFragment(fragmentClass, args);
    }

    /** Opens the page in place of this one: this page leaves the stack. */
    public void replaceFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        FragmentActivity host = getActivity();
        if (host != null && host.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            FragmentRouter.startMainFragment(fragmentClass, args);
        } else {
            finish();
            FragmentRouter.startFragment(fragmentClass, args);
        }
    }

    /**
     * Goes back to the page of that class when it is in the stack, handing it the arguments
     * through onNewBundle; otherwise opens a new one.
     */
    public void startFragmentFromRecent(Class<? extends Fragment> fragmentClass, Bundle args) {
        FragmentActivity host = getActivity();
        if (host != null) {
            FragmentManager manager = host.getSupportFragmentManager();
            for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
                if (fragmentClass.getName().equals(manager.getBackStackEntryAt(i).getName())) {
                    manager.popBackStackImmediate(fragmentClass.getName(), 0);
                    Fragment page = topPage(host);
                    if (page instanceof KtvBaseFragment) {
                        ((KtvBaseFragment) page).onNewBundle(args);
                    }
                    return;
                }
            }
        }
        FragmentRouter.startFragment(fragmentClass, args);
    }

    /** The page on top of the host activity's stack. */
    public Fragment getCurrentFragment() {
        FragmentActivity host = getActivity();
        return host == null ? null : topPage(host);
    }

    private static Fragment topPage(FragmentActivity host) {
        List<Fragment> fragments = host.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Pops the page (this one, or the page holding this tab) from the host's stack. The root
     * page, which is not on the back stack, finishes the host activity.
     */
    public void finish() {
        FragmentActivity host = getActivity();
        if (host == null) {
            return;
        }
        Fragment page = this;
        while (page.getParentFragment() != null) {
            page = page.getParentFragment();
        }
        FragmentManager manager = host.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() == 0) {
            host.finish();
        } else if (page == topPage(host)) {
            manager.popBackStack();
        }
    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(true);
        if (message != null && message.length() > 0) {
            progressDialog.setLoadingText(message);
        }
    }

    /** One dialog per page, reused; it shows only while the page is alive. */
    public void showProgressDialog(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(activity);
            progressDialog.setLoadingText(activity.getString(com.zaltatro.ktv.R.string.ktv_base_loading));
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        if (isAlive() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** EventBus 2 refuses a subscriber without public onEvent* methods. */
    public static boolean hasEventMethods(Object subscriber) {
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getName().startsWith("onEvent") && method.getParameterTypes().length == 1) {
                return true;
            }
        }
        return false;
    }

    private static class UiHandler extends Handler {
        private final java.lang.ref.WeakReference<KtvBaseFragment> fragment;

        UiHandler(KtvBaseFragment fragment) {
            super(Looper.getMainLooper());
            this.fragment = new java.lang.ref.WeakReference<KtvBaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KtvBaseFragment target = fragment.get();
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }
}

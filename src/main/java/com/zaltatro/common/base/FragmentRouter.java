package com.zaltatro.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaltatro.common.utils.Logger;

/**
 * Opens fragments in the host activity's fragment stack.
 */
public class FragmentRouter {

    private static final String TAG = "FragmentRouter";

    private static FragmentActivity host;

    private static int containerId;

    /**
     * Makes the activity the host whose container holds the fragment stack.
     */
    public static void attach(FragmentActivity activity, int container) {
        host = activity;
        containerId = container;
    }

    public static void detach(FragmentActivity activity) {
        if (host == activity) {
            host = null;
        }
    }

    public static FragmentActivity getHost() {
        return host;
    }

    /**
     * Pushes the fragment, built with the arguments, on top of the stack; the back key pops it.
     * On an empty stack it becomes the root, so the back key closes the host as on any root page.
     */
    public static void startFragment(Class<?> fragmentClass, Bundle args) {
        show(fragmentClass, args, true);
    }

    /**
     * Clears the stack and makes the fragment its root.
     */
    public static void startMainFragment(Class<?> fragmentClass, Bundle args) {
        if (host != null) {
            host.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        show(fragmentClass, args, false);
    }

    private static void show(Class<?> fragmentClass, Bundle args, boolean stacked) {
        if (host == null) {
            Logger.debug(TAG, "no host to open " + fragmentClass.getName());
            return;
        }
        Fragment fragment = Fragment.instantiate(host, fragmentClass.getName(), args);
        FragmentManager manager = host.getSupportFragmentManager();
        try {
            // a page finished just before leaves the top first
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            Logger.debug(TAG, "opened while the stack changes: " + fragmentClass.getName());
        }
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment top = manager.findFragmentById(containerId);
        if (stacked && top != null) {
            // the page below keeps its views and state, hidden until the back key shows it again
            transaction.hide(top);
            transaction.add(containerId, fragment).addToBackStack(fragmentClass.getName());
        } else {
            transaction.replace(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}

/*
 * Holds the Application as a static context for code that has none, and closes the screen that
 * FragmentRouter hosts.
 */
package com.zaltatro.common.app;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.zaltatro.common.base.FragmentRouter;

/**
 * The app's Application: gives the whole app its context.
 */
public class KGCommonApplication extends Application {

    /**
     * Null until onCreate runs, so callers of getContext need the Application to have started.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Closes the app's screens.
     */
    public static void exitApp() {
        // Only the attached host activity finishes; if none is attached, nothing happens.
        FragmentActivity host = FragmentRouter.getHost();
        if (host != null) {
            host.finish();
        }
    }
}

package com.zaltatro.ktv.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/** The steps the screen tests take as a user would: waiting on the main looper, finding views, tapping. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper (and its clock) until done, or fails after a while. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The page on top, once what is pending has run. */
    public static Fragment top(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** A tap as a user makes it, a while after the last one. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    /** Lets the answers still on their way come in, then closes the activity: its pages leave the event bus and the player. */
    public static void close(ActivityController<?> controller) throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        controller.pause().stop().destroy();
    }

    /** The first view, depth first from root and root included, that match takes; null where none does. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text view that shows the text. */
    public static TextView findText(View root, String text) {
        return (TextView) find(root, v -> v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first text field. */
    public static EditText findEditText(View root) {
        return (EditText) find(root, v -> v instanceof EditText);
    }
}

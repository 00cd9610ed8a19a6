package com.zaltatro.ktv.android.match.helper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvMainActivity;
import com.zaltatro.ktv.android.app.StartApp;
import com.zaltatro.ktv.server.KtvServer;
import com.zaltatro.ktv.util.click.ClickGuard;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the match tests share: the stand-in server reset to its seed (judge 20021 voted yesterday
 * and the day before; today's group 0 holds PKs 501-504; player 20011 sings in 501), the opuses
 * played through Robolectric's MediaPlayer, the host activity and the pages opened in it.
 */
abstract class MatchTestBase {

    KtvServer server;
    KtvMainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = KtvServer.start();
        server.store.reset();
        StartApp.setUpDevice();
        // taps are let through 300 ms apart, by the clock that each test starts again
        Field unlock = ClickGuard.class.getDeclaredField("unlockTime");
        unlock.setAccessible(true);
        unlock.set(null, 0L);
    }

    @After
    public void tearDown() {
        AccountService.signOut();
        System.clearProperty("ktv.player.id");
    }

    void signIn(int playerId) {
        System.setProperty("ktv.player.id", String.valueOf(playerId));
        AccountService.signIn();
    }

    KtvMainActivity launch(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtvMainActivity.class);
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        activity = Robolectric.buildActivity(KtvMainActivity.class, intent).setup().get();
        return activity;
    }

    Fragment open(Class<? extends Fragment> page, Bundle args) {
        if (activity == null) {
            launch(null);
        }
        FragmentRouter.startFragment(page, args);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds (answers come from other
     * threads), 10 s at most.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met");
    }

    /** Plays on: the main looper's clock (and so the players) moves on by the time. */
    static void playFor(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The view with that id on the page on top (the pages below stay, hidden). */
    <T extends View> T find(int id) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(id);
    }

    int rows(String table, String field, long value) {
        int count = 0;
        for (JsonObject row : server.store.table(table)) {
            count += row.get(field).getAsLong() == value ? 1 : 0;
        }
        return count;
    }
}

package com.zaltatro.ktv.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the stand-in server (which points ktv.server.url at it),
 * signs in the stand-in account, launches the host activity with the link in -Dktv.url, runs the
 * main looper until nothing is pending, prints the texts of the visible screen and writes it to
 * target/screen.png. Runs only through the "start" profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        KtvServer.start();
        // Signs in the stand-in account: the player of -Dktv.player.id, or the seeded player 10001.
        if (System.getProperty("ktv.player.id") == null) {
            System.setProperty("ktv.player.id", "10001");
        }
        AccountService.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtvMainActivity.class);
        String url = System.getProperty("ktv.url", "");
        if (!url.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        KtvMainActivity activity = Robolectric.buildActivity(KtvMainActivity.class, intent).setup().get();
        runUntilIdle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== screen of " + (url.isEmpty() ? "(no link)" : url));
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== drawn to target/screen.png");
    }

    /**
     * Runs the main looper, its clock going along with real time, until it has stayed idle for a
     * while, so that answers from other threads and the posts they delay are in.
     */
    static void runUntilIdle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, round = 0; quiet < 20 && round < 400; round++) {
            looper.idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
            quiet = looper.isIdle() ? quiet + 1 : 0;
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.zaltatro.ktv.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.framework.service.RecordServiceProxy;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/**
 * The start command (see README): starts the stand-in server (which points ktv.server.url at it),
 * signs in the stand-in account, launches the host activity with the link in -Dktv.url, runs the
 * main looper until nothing is pending, prints the texts of the visible screen and writes it to
 * target/screen.png. Runs only through the "start" profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.DeviceSleep.class)
public class StartApp {

    /**
     * SystemClock.sleep on a device blocks the thread for that time; the upload worker polls its
     * queue with it. Robolectric's paused clock would instead jump the clock and return at once,
     * turning the poll into a spin that moves the clock of every test. An interrupted sleep ends
     * the worker's poll.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class DeviceSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                throw new IllegalStateException("interrupted", e);
            }
        }
    }

    @Test
    public void start() throws Exception {
        KtvServer.start();
        // Signs in the stand-in account: the player of -Dktv.player.id, or the seeded player 10001.
        if (System.getProperty("ktv.player.id") == null) {
            System.setProperty("ktv.player.id", "10001");
        }
        AccountService.signIn();
        setUpDevice();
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
     * The device of a user: the microphone allowed, on Wi-Fi, external storage mounted, a phone's
     * screen (360x800 dp), and media whose length is read from the source, as a decoder would.
     */
    public static void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.setQualifiers("w360dp-h800dp");
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::mediaInfo);
    }

    /**
     * The length of a source: a WAV file's from its header (a URL's as the server sends it), any
     * other local file's from its size as the recording engine's PCM; none when it can't be read.
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        boolean local = !path.contains("://");
        try (InputStream in = local ? new FileInputStream(path) : new URL(path).openStream()) {
            byte[] header = new byte[44];
            new DataInputStream(in).readFully(header);
            if (new String(header, 0, 4, "US-ASCII").equals("RIFF")) {
                long byteRate = intAt(header, 28);
                return new ShadowMediaPlayer.MediaInfo((int) (intAt(header, 40) * 1000 / byteRate), 0);
            }
        } catch (IOException e) {
            if (!local) {
                return null;
            }
        }
        File file = new File(path);
        return file.isFile() ? new ShadowMediaPlayer.MediaInfo((int) (file.length() / RecordServiceProxy.BYTES_PER_MS), 0) : null;
    }

    private static long intAt(byte[] bytes, int at) {
        return (bytes[at] & 0xffL) | (bytes[at + 1] & 0xffL) << 8 | (bytes[at + 2] & 0xffL) << 16 | (bytes[at + 3] & 0xffL) << 24;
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

/*
 * Checks that NetworkImageView shows an image fetched over HTTP, and that a second loader built
 * with the same cache name shows it again without a new request. A local HttpServer serves a
 * bundled PNG and counts requests, and show() drives the main looper until the view has a
 * drawable. startServer and stopServer give each test its own server.
 */
package com.zaltatro.common.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NetworkImageViewTest {

    private HttpServer server;
    /**
     * Incremented on the server's handler thread and read on the test thread, which is why it is
     * atomic.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String url;

    @Before
    public void startServer() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/skin_default_avatar.png"));
        // Port 0 lets the system pick a free port; the URL is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/head.png", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/head.png";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The bitmap the view shows once the loader has delivered it (null if it never does). */
    private static Bitmap show(String url, f loader) throws InterruptedException {
        NetworkImageView view = new NetworkImageView(RuntimeEnvironment.getApplication());
        view.setImageUrl(url, loader);
        // Up to 100 rounds. The real sleep gives background work time to run, and idling the main
        // looper for 200 ms of its clock delivers what was posted. The loop stops as soon as a
        // drawable appears.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void fetchedImageIsShownAndKeptOnDisk() throws Exception {
        f loader = new f(RuntimeEnvironment.getApplication(), "ktv_image");
        // The served PNG is expected to decode 48 px wide.
        assertEquals(48, show(url, loader).getWidth());
        loader.c();
        loader.f();

        // a new loader with the same cache name finds it on disk: the server is not asked again
        f second = new f(RuntimeEnvironment.getApplication(), "ktv_image");
        assertNotNull(show(url, second));
        // One hit across both views shows that the second image came without a request to the
        // server.
        assertEquals(1, hits.get());
        second.f();
    }
}

package com.zaltatro.ktv.android.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.android.app.KtvMainActivity;
import com.zaltatro.ktv.android.findfriend.WholeInviteSongFragment;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The nearby pages, the invitations and the same-song opuses, driven through the host activity
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyAndInviteTest {

    private KtvServer server;

    private KtvMainActivity activity;

    @Before
    public void start() throws Exception {
        server = KtvServer.start();
        server.store.reset();
        only("players", "["
                + "{\"playerId\": 10001, \"nickName\": \"我\", \"gender\": 1, \"cityCode\": 440100},"
                + "{\"playerId\": 20031, \"nickName\": \"晓雨\", \"gender\": 0, \"cityCode\": 440100},"
                + "{\"playerId\": 20032, \"nickName\": \"阿杰\", \"gender\": 1, \"cityCode\": 440100},"
                + "{\"playerId\": 20033, \"nickName\": \"小林\", \"gender\": 0, \"cityCode\": 110100}]");
        for (String table : new String[] {"opuses", "giftsSent", "invitations"}) {
            only(table, "[]");
        }
        System.setProperty("ktv.player.id", "10001");
        AccountService.signIn();
    }

    @After
    public void stop() {
        System.clearProperty("ktv.player.id");
        System.clearProperty("ktv.location");
        AccountService.signOut();
    }

    /** The table holds just these rows. */
    private void only(String table, String rows) {
        synchronized (server.store) {
            server.store.table(table).clear();
        }
        server.store.put(table, rows);
    }

    private Fragment launch(String link) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtvMainActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        activity = Robolectric.buildActivity(KtvMainActivity.class, intent).setup().get();
        return top();
    }

    private Fragment top() throws Exception {
        await(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i > 2 && condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }

    private JsonObject invitation(long from, long to) {
        synchronized (server.store) {
            for (JsonObject row : server.store.table("invitations")) {
                if (row.get("fromId").getAsLong() == from && row.get("toId").getAsLong() == to) {
                    return row;
                }
            }
        }
        return null;
    }

    private static String texts(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(list.getAdapter().getItem(i)).append('\n');
        }
        return all.toString();
    }

    @Test
    public void theInviteEntriesInviteThePlayerToAnySong() throws Exception {
        launch("ktv://scheme?type=6&playerId=20031");
        await(() -> invitation(10001, 20031) != null);
        assertEquals(2001, invitation(10001, 20031).get("status").getAsInt());
        assertEquals(-1, invitation(10001, 20031).get("songId").getAsInt());
        assertEquals("约歌已发出", ShadowToast.getTextOfLatestToast());

        launch("ktv://kanchang?id=2013&kanchangparams=20032");
        await(() -> invitation(10001, 20032) != null);

        launch("ktv://scheme?type=6&playerId=10001");
        await(() -> "不能约自己唱歌".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theWholeInvitePageListsThePlayersAndATapInvitesOne() throws Exception {
        server.store.put("invitations", "{\"inviteId\": 9, \"fromId\": 10001, \"toId\": 20033, \"status\": 2002,"
                + " \"createTime\": 1, \"expireAt\": 1}");
        WholeInviteSongFragment page = (WholeInviteSongFragment) launch("ktv://kanchang?id=2011");
        final ListView list = (ListView) page.getView().findViewById(com.zaltatro.ktv.R.id.ktv_list_page_list);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("小林（已约1次）\n晓雨（已约0次）\n阿杰（已约0次）\n", texts(list));

        list.performItemClick(null, 1, 1);
        await(() -> invitation(10001, 20031) != null);
    }

    @Test
    public void theShareActivityEntryShowsTheServersPage() throws Exception {
        KGFelxoWebFragment page = (KGFelxoWebFragment) launch("ktv://scheme?type=5&channelId=1");
        String url = shadowOf((WebView) page.getView()).getLastLoadedUrl();
        assertEquals(System.getProperty("ktv.server.url") + "/web/share_activity/c1", url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>夏日K歌节</h1>"));
        }
        assertEquals(404, ((HttpURLConnection) new URL(url + "9").openConnection()).getResponseCode());
    }
}

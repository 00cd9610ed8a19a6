/*
 * Checks through the song requests how the shared request base reports failures and serves cached
 * answers. One test makes the server reject an unknown song with code 2, then points the server
 * URL system property at a closed port to get a network error. The other test fills the cache with
 * a live call and reads it back after the store has changed. Both tests use the callback proxy and
 * await loop from SongRequestsTest, so each answer is recorded into an Answer while the main
 * looper is pumped until it arrives.
 */
package com.zaltatro.ktv.android.protocol.base;

import static com.zaltatro.ktv.android.protocol.song.SongRequestsTest.await;
import static com.zaltatro.ktv.android.protocol.song.SongRequestsTest.callback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zaltatro.dto.sing.song.songs.NewSongList;
import com.zaltatro.ktv.android.common.constant.KtvUrls;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.HundredSongPageRequest;
import com.zaltatro.ktv.android.protocol.song.NewSongsRequest;
import com.zaltatro.ktv.android.protocol.song.SongRequestsTest.Answer;
import com.zaltatro.ktv.android.protocol.song.SongUpdatesRequest;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/**
 * The base's rules, through the song requests: how failures reach onFail, and the offline cache.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseProtocolTest {

    private KtvServer server;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // A fresh server and a reset store before each test; the cache test adds a song row and
        // counts on the store starting from its reset contents.
        server = KtvServer.start();
        server.store.reset();
    }

    @Test
    public void serverFailureAndUnreachableServer() throws Exception {
        Answer noSong = new Answer();
        new SongUpdatesRequest(context).requestSongUpdates(99999, "h",
                callback(SongUpdatesRequest.SongUpdatesCallback.class, noSong));
        // Song 99999 is in no table, so the request is expected to come back through onFail with
        // code 2 and ProtocolError.SERVER.
        assertEquals(2, await(noSong).code);
        assertEquals(ProtocolError.SERVER, noSong.error);

        String url = System.getProperty(KtvUrls.SERVER_URL_PROPERTY);
        // Binding port 0 picks a free port, and closing it leaves a port with nothing listening,
        // so the request cannot connect and must end as NETWORK_ERROR.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(KtvUrls.SERVER_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        try {
            Answer unreachable = new Answer();
            new SongUpdatesRequest(context).requestSongUpdates(1002, "h",
                    callback(SongUpdatesRequest.SongUpdatesCallback.class, unreachable));
            assertEquals(ProtocolError.NETWORK_ERROR, await(unreachable).error);
        } finally {
            // Restoring the URL in finally keeps later tests in the same JVM aimed at the running
            // server, even when an assertion above fails.
            System.setProperty(KtvUrls.SERVER_URL_PROPERTY, url);
        }
    }

    @Test
    public void cachedAnswerIsServedWhenAsked() throws Exception {
        Answer live = new Answer();
        new NewSongsRequest(context, 0).requestNewSongs(1, 0, callback(NewSongsRequest.NewSongsCallback.class, live));
        // The live call's first song id is remembered; this call is also what leaves an answer to
        // be served from the cache.
        int newest = ((NewSongList) await(live).data).getSongList().get(0).getSongId();

        // A song with a far-off publish time is added after the live call, so getting the
        // remembered id back shows the cached call answered from what the earlier call kept.
        server.store.put("songs", "{songId:1,singerId:1,hot:0,searchCount:0,publishTime:1900000000000}");
        Answer cached = new Answer();
        new NewSongsRequest(context, 0).requestNewSongsCached(1, 0, callback(NewSongsRequest.NewSongsCallback.class, cached));
        assertEquals(newest, ((NewSongList) await(cached).data).getSongList().get(0).getSongId());

        // nothing kept for these params: the backup load fails offline
        Answer none = new Answer();
        new HundredSongPageRequest(context).requestHundredSongPageCached(100,
                callback(HundredSongPageRequest.HundredSongPageCallback.class, none));
        assertNull(await(none).data);
        assertEquals(ProtocolError.OFFLINE_ERROR, none.error);
    }
}

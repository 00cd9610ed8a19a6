/*
 * Exercises each song request and the opus submit against KtvServer, seeding rows into its store
 * to check the ordering, filtering and paging that the screens rely on. Answer records what a
 * callback got, and callback builds any callback interface as a dynamic proxy that writes into an
 * Answer. await pumps the Robolectric main looper until that Answer is marked done, and
 * BaseProtocolTest reuses all three. Each test seeds tables through server.store, fires one
 * request, awaits its answer and casts data to the expected DTO.
 */
package com.zaltatro.ktv.android.protocol.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zaltatro.dto.sing.song.songs.HotSingerList;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.dto.sing.song.songs.NewSongList;
import com.zaltatro.dto.sing.song.songs.RecommendSongList;
import com.zaltatro.dto.sing.song.songs.RespSongSinger;
import com.zaltatro.dto.sing.song.songs.SearchHotSongs;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.dto.sing.song.songs.SongUpdatesInfo;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusRequest;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The song and opus requests against the stand-in server, as the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public class SongRequestsTest {

    /** What a callback was given. */
    public static class Answer {
        /**
         * The onSuccess argument; stays null when onFail is called instead.
         */
        public Object data;
        /**
         * onFail's first argument, the result code.
         */
        public int code;
        /**
         * onFail's third argument; stays null on success, which submittedOpusIsStored relies on.
         */
        public ProtocolError error;
        /**
         * Set by either callback so await can stop; it is never cleared, so each Answer serves one
         * request only.
         */
        public boolean done;
    }

    private KtvServer server;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = KtvServer.start();
        server.store.reset();
    }

    /** A callback of the given interface that records into the answer. */
    @SuppressWarnings("unchecked")
    public static <C> C callback(Class<C> type, final Answer answer) {
        // The proxy routes by method name alone: onSuccess stores args[0] as data, and any other
        // method is taken as onFail, with an Integer code first and a ProtocolError third.
        return (C) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("onSuccess")) {
                answer.data = args[0];
            } else {
                answer.code = (Integer) args[0];
                answer.error = (ProtocolError) args[2];
            }
            answer.done = true;
            // Returning null suits the void callback methods of the interfaces used here.
            return null;
        });
    }

    /** Runs the main looper until the answer is in. */
    public static Answer await(Answer answer) throws InterruptedException {
        // At most 500 rounds of idling the main looper followed by a 10 ms sleep, about five
        // seconds plus idling time, so work finishing on other threads can post back.
        for (int i = 0; i < 500 && !answer.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // When time runs out, the test fails with "no answer" rather than going on with an empty
        // Answer.
        assertTrue("no answer", answer.done);
        return answer;
    }

    /**
     * Song ids in list order, so a test can compare a whole ordering as one string such as [1004,
     * 1011].
     */
    private static List<Integer> ids(List<Song> songs) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Song song : songs) {
            ids.add(song.getSongId());
        }
        return ids;
    }

    /**
     * Each row goes into the songs table in turn; the rows are written as lenient JSON with
     * unquoted names and single-quoted strings.
     */
    private void putSongs(String... rows) {
        for (String row : rows) {
            server.store.put("songs", row);
        }
    }

    @Test
    public void hotSearchSongsComeMostSearchedFirst() throws Exception {
        // Song 1 gets a search count of 5000 and must come first; the list is still ten long, so
        // the other entries come from rows already in the store.
        putSongs("{songId:1,hashKey:'a',singerId:1,hot:0,searchCount:5000,publishTime:0}");
        Answer answer = new Answer();
        new HotSearchSongsRequest(context).requestHotSearchSongs(false,
                callback(HotSearchSongsRequest.HotSearchSongsCallback.class, answer));
        List<Song> songs = ((SearchHotSongs) await(answer).data).getSongList();
        assertEquals(10, songs.size());
        assertEquals(1, songs.get(0).getSongId());
    }

    @Test
    public void hotSingersAreThoseOfTheTypeAndRegion() throws Exception {
        // Three singers of type 7: two in region 9 with hot 1 and 5, one in region 8 with hot 9.
        // Asking for type 7, region 9 must drop 903 despite its top heat and order 902 before 901.
        server.store.put("singers", "[{singerId:901,singerType:7,singerRegion:9,hot:1},"
                + "{singerId:902,singerType:7,singerRegion:9,hot:5},{singerId:903,singerType:7,singerRegion:8,hot:9}]");
        Answer answer = new Answer();
        new HotSingerRequest(context).requestHotSingers(7, 9, callback(HotSingerRequest.HotSingerCallback.class, answer));
        HotSingerList singers = (HotSingerList) await(answer).data;
        assertEquals(2, singers.getSingerList().size());
        assertEquals(902, singers.getSingerList().get(0).getSingerId());
        assertEquals(901, singers.getSingerList().get(1).getSingerId());
    }

    @Test
    public void hundredSongsAndTheNewestPoll() throws Exception {
        // Two songs sung one minute apart (1800000000000 and 1800000060000 ms); asking with 1 must
        // return only the later one, 1007, with hash key h1007.
        server.store.put("singing", "[{songId:1003,time:1800000000000},{songId:1007,time:1800000060000}]");
        Answer all = new Answer();
        new HundredSongPageRequest(context).requestHundredSongPage(100,
                callback(HundredSongPageRequest.HundredSongPageCallback.class, all));
        // Asking with 100 gets ten entries back from this store.
        assertEquals(10, ((HundredSongPage) await(all).data).getHundredSong().size());
        Answer newest = new Answer();
        new HundredSongPageRequest(context).requestHundredSongPage(1,
                callback(HundredSongPageRequest.HundredSongPageCallback.class, newest));
        HundredSongPage page = (HundredSongPage) await(newest).data;
        assertEquals(1, page.getHundredSong().size());
        assertEquals(1007, page.getHundredSong().get(0).getSong().getSongId());
        assertEquals("h1007", page.getHundredSong().get(0).getSong().getHashKey());
    }

    @Test
    public void newSongsAndTopHotSongsByPage() throws Exception {
        // Three songs published 1000 ms apart, with song 1 the newest and song 3 the oldest; with
        // arguments 2 and 1, the answer must begin with song 3.
        putSongs("{songId:1,singerId:1,hot:0,searchCount:0,publishTime:1900000003000}",
                "{songId:2,singerId:1,hot:0,searchCount:0,publishTime:1900000002000}",
                "{songId:3,singerId:1,hot:0,searchCount:0,publishTime:1900000001000}");
        Answer secondPage = new Answer();
        new NewSongsRequest(context, 0).requestNewSongs(2, 1, callback(NewSongsRequest.NewSongsCallback.class, secondPage));
        assertEquals(3, ids(((NewSongList) await(secondPage).data).getSongList()).get(0).intValue());

        // Songs 4 and 5 get hot 900 and 800; for both type 0 and type 1, the request with
        // arguments 1 and 1 must return just song 5.
        putSongs("{songId:4,singerId:1,hot:900,searchCount:0,publishTime:0}",
                "{songId:5,singerId:1,hot:800,searchCount:0,publishTime:0}");
        for (int type = 0; type < 2; type++) {
            Answer hot = new Answer();
            new TopHotSongsRequest(context, type).requestTopHotSongs(1, 1,
                    callback(TopHotSongsRequest.TopHotSongsCallback.class, hot));
            assertEquals("[5]", ids(((TopHotSongList) await(hot).data).getSongList()).toString());
        }
    }

    @Test
    public void recommendedSongsOfTheDevice() throws Exception {
        // Device dev-7 has two recommendations of its own, expected back in the order they were
        // stored.
        server.store.put("recommendations", "[{deviceId:'dev-7',songId:1004},{deviceId:'dev-7',songId:1011}]");
        Answer answer = new Answer();
        new RecommendSongsRequest(context).requestRecommendSongs("dev-7",
                callback(RecommendSongsRequest.RecommendSongsCallback.class, answer));
        assertEquals("[1004, 1011]", ids(((RecommendSongList) await(answer).data).getSongList()).toString());

        // a device without its own gets the general ones
        Answer general = new Answer();
        new RecommendSongsRequest(context).requestRecommendSongs("dev-8",
                callback(RecommendSongsRequest.RecommendSongsCallback.class, general));
        assertEquals("[1002, 1005, 1009]", ids(((RecommendSongList) await(general).data).getSongList()).toString());
    }

    @Test
    public void songsOfASingerByPage() throws Exception {
        // Singer 60 with three songs; the arguments 1 and 2 must give a page holding only song 63,
        // the last of the three.
        server.store.put("singers", "{singerId:60,singerType:1,singerRegion:1,hot:0}");
        putSongs("{songId:61,singerId:60,hot:0,searchCount:0,publishTime:0}",
                "{songId:62,singerId:60,hot:0,searchCount:0,publishTime:0}",
                "{songId:63,singerId:60,hot:0,searchCount:0,publishTime:0}");
        Answer answer = new Answer();
        new SongSingerRequest(context).requestSongSingers(60, 1, 2,
                callback(SongSingerRequest.SongSingerCallback.class, answer));
        assertEquals("[63]", ids(((RespSongSinger) await(answer).data).getSongList()).toString());
    }

    @Test
    public void songUpdateCheck() throws Exception {
        Answer changed = new Answer();
        // A hash key that differs from the stored h1002 must report an update and hand back the
        // current key.
        new SongUpdatesRequest(context).requestSongUpdates(1002, "old", callback(SongUpdatesRequest.SongUpdatesCallback.class, changed));
        SongUpdatesInfo info = (SongUpdatesInfo) await(changed).data;
        assertTrue(info.isHasUpdate());
        assertEquals("h1002", info.getHashKey());

        Answer same = new Answer();
        new SongUpdatesRequest(context).requestSongUpdates(1002, "h1002", callback(SongUpdatesRequest.SongUpdatesCallback.class, same));
        assertFalse(((SongUpdatesInfo) await(same).data).isHasUpdate());

        // song id 0 fails at once, without a request
        Answer illegal = new Answer();
        new SongUpdatesRequest(context).requestSongUpdates(0, "h", callback(SongUpdatesRequest.SongUpdatesCallback.class, illegal));
        // done is checked before any looper run, which shows the callback was made during the call
        // itself.
        assertTrue(illegal.done);
        assertEquals(-16, illegal.code);
        assertEquals(ProtocolError.CLIENT, illegal.error);
    }

    @Test
    public void submittedOpusIsStored() throws Exception {
        Answer answer = new Answer();
        // Opus id 5000000001 is above the int maximum of 2147483647, so reading it back with
        // getAsLong checks that it travelled as a long.
        new OpusRequest(context).submitOpus(11, 22, 5000000001L, callback(OpusRequest.OpusCallback.class, answer));
        assertNull(await(answer).error);
        // The first opusSubmits row is taken as this submit, which holds because the store was
        // reset before the test.
        JsonObject submit = server.store.table("opusSubmits").get(0);
        assertEquals(11, submit.get("playerId").getAsInt());
        assertEquals(22, submit.get("targetId").getAsInt());
        assertEquals(5000000001L, submit.get("opusId").getAsLong());
    }
}

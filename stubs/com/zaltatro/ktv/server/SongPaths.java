// Stand-in for the KTV backend: the song and opus paths, computed from the store's tables.
package com.zaltatro.ktv.server;

import static com.zaltatro.ktv.android.common.constant.ConfigKeyConstants.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: songs {songId, hashKey, songName, singerId, singerName, playTime, hot, searchCount,
 * publishTime}, singers {singerId, singerName, singerType, singerRegion, hot}, singing {songId,
 * time} (songs being sung now), recommendations {deviceId, songId} (no deviceId: the general ones,
 * for a device without its own), opusSubmits {playerId, targetId, opusId}, themes {themeType,
 * themeName, description, imgUrl}, themeSongs {themeType, songId}.
 */
class SongPaths {

    /** Errcode of a lookup that finds nothing. */
    static final int NOT_FOUND = 2;

    static void add(KtvServer server) {
        server.route(HOT_SEARCH_SONGS, (p, db) ->
                Store.list("songList", Store.page(Store.largestFirst(db.table("songs"), "searchCount"), 0, 10)));

        // this path's data comes as JSON text inside a string (the app converts it)
        server.route(HOT_SINGERS, (p, db) -> {
            List<JsonObject> singers = new ArrayList<JsonObject>();
            for (JsonObject singer : db.table("singers")) {
                if (singer.get("singerType").getAsLong() == p.number("singerType")
                        && singer.get("singerRegion").getAsLong() == p.number("singerRegion")) {
                    singers.add(singer);
                }
            }
            return new JsonPrimitive(Store.list("singerList", Store.page(Store.largestFirst(singers, "hot"), 0, singers.size())).toString());
        });

        server.route(HUNDRED_SONG_PAGE, (p, db) -> {
            JsonArray items = new JsonArray();
            for (JsonElement sung : Store.page(Store.largestFirst(db.table("singing"), "time"), 0, p.number("pageSize"))) {
                JsonObject item = new JsonObject();
                item.add("song", song(db, sung.getAsJsonObject().get("songId").getAsLong()));
                items.add(item);
            }
            return Store.list("hundredSong", items);
        });

        server.route(NEW_SONGS, (p, db) -> Store.list("songList",
                Store.page(Store.largestFirst(db.table("songs"), "publishTime"), p.number("page"), p.number("size"))));

        KtvServer.Route topHot = (p, db) -> Store.list("songList",
                Store.page(Store.largestFirst(db.table("songs"), "hot"), p.number("page"), p.number("size")));
        server.route(TOP_HOT_SONGS, topHot);
        server.route(TOP_HOT_SONGS_SECONDARY, topHot);

        server.route(RECOMMEND_SONGS, (p, db) -> {
            String device = p.string("deviceId");
            JsonArray songs = new JsonArray();
            JsonArray general = new JsonArray();
            for (JsonObject recommended : db.table("recommendations")) {
                if (!recommended.has("deviceId")) {
                    general.add(song(db, recommended.get("songId").getAsLong()));
                } else if (recommended.get("deviceId").getAsString().equals(device)) {
                    songs.add(song(db, recommended.get("songId").getAsLong()));
                }
            }
            return Store.list("songList", songs.size() == 0 ? general : songs);
        });

        server.route(SINGER_SONGS, (p, db) -> {
            long singer = p.number("singerId");
            List<JsonObject> songs = new ArrayList<JsonObject>();
            for (JsonObject song : db.table("songs")) {
                if (song.get("singerId").getAsLong() == singer) {
                    songs.add(song);
                }
            }
            JsonObject answer = Store.list("songList", Store.page(songs, p.number("pageNo"), p.number("pageSize")));
            answer.addProperty("total", songs.size());
            return answer;
        });

        server.route(SONG_UPDATES, (p, db) -> {
            JsonObject song = song(db, p.number("songId"));
            JsonObject answer = new JsonObject();
            answer.add("songId", song.get("songId"));
            answer.add("hashKey", song.get("hashKey"));
            answer.addProperty("hasUpdate", !song.get("hashKey").getAsString().equals(p.string("songHash")));
            return answer;
        });

        server.route(SONG_SPECIFY, (p, db) -> {
            JsonObject answer = new JsonObject();
            answer.add("song", song(db, p.number("songId")));
            return answer;
        });

        server.route(SEARCH_SONGS, (p, db) -> {
            String keyword = p.string("keyword").toLowerCase();
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject song : db.table("songs")) {
                if (text(song, "songName").contains(keyword) || text(song, "singerName").contains(keyword)) {
                    found.add(song);
                }
            }
            return Store.list("songList", Store.page(Store.largestFirst(found, "searchCount"), p.number("pageNo"), p.number("pageSize")));
        });

        server.route(THEME_LIST, (p, db) -> Store.list("themeList", Store.page(db.table("themes"), 0, db.table("themes").size())));

        server.route(THEME_SONGS, (p, db) -> {
            long type = p.number("themeType");
            JsonObject theme = db.find("themes", "themeType", type);
            if (theme == null) {
                throw new KtvServer.Failure(NOT_FOUND, "no theme " + type);
            }
            List<JsonObject> songs = new ArrayList<JsonObject>();
            for (JsonObject row : db.table("themeSongs")) {
                if (row.get("themeType").getAsLong() == type) {
                    songs.add(song(db, row.get("songId").getAsLong()));
                }
            }
            JsonObject answer = Store.list("songList", Store.page(songs, p.number("pageNo"), p.number("pageSize")));
            answer.add("themeInfo", theme);
            return answer;
        });

        server.route(OPUS_SUBMIT, (p, db) -> {
            JsonObject submit = new JsonObject();
            submit.addProperty("playerId", p.number("playerid"));
            submit.addProperty("targetId", p.number("tragetid"));
            submit.addProperty("opusId", p.number("opusId"));
            db.table("opusSubmits").add(submit);
            return submit;
        });
    }

    private static JsonObject song(Store db, long songId) throws KtvServer.Failure {
        JsonObject song = db.find("songs", "songId", songId);
        if (song == null) {
            throw new KtvServer.Failure(NOT_FOUND, "no song " + songId);
        }
        return song;
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsString().toLowerCase() : "";
    }
}

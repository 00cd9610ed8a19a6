// Stand-in for the KTV backend: the zone paths (players, their opuses, forwards, bookmarks, albums, images), computed from the store's tables.
package com.zaltatro.ktv.server;

import static com.zaltatro.ktv.android.common.constant.ConfigKeyConstants.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Tables: players {playerId, userName, nickName, avatarUrl, gender, province, city, signature,
 * vipType, musicVipType, starLevel, starFlag, fxFlag, fxAnchorFlag, lowestKNum, giftStorageNum,
 * initiateSong, receivedSong, pkScore, judgeScore, competitionMedal, compMedalDescr, judgeGrade,
 * judgeMedal, richMedal, honorMedal, achievementNum}, wallets {playerId, kbean, kcoin}, the user
 * centre's follows {userId, targetId} (userId follows targetId), opuses {opusId, playerId, opusName,
 * opusType, score, listenNum, createTime, opusHash}, forwards and favorites {playerId, opusId, time},
 * albums {albumId, playerId, url, time}, images {name, data (Base64)}: an image url "img?name=..." is
 * served from images, or else as a placeholder coloured from its name.
 */
class ZonePaths {

    private static final String[] PROFILE = {"userName", "nickName", "avatarUrl", "gender", "province", "city",
            "signature", "vipType", "musicVipType", "starLevel", "starFlag", "fxFlag", "fxAnchorFlag"};

    private static final String[] ATTACH = {"achievementNum", "competitionMedal", "compMedalDescr", "judgeGrade",
            "judgeMedal", "richMedal", "pkScore", "judgeScore", "honorMedal"};

    private static final String[] HOME = {"lowestKNum", "giftStorageNum", "initiateSong", "receivedSong", "pkScore",
            "judgeScore"};

    static void add(KtvServer server) {
        server.route(PLAYER_INFO, (p, db) -> {
            long id = p.number("playerId");
            JsonObject info = copy(player(db, id), PROFILE);
            info.addProperty("userId", id);
            info.addProperty("fansCount", PlayOpusPaths.rows(db, "follows", "targetId", id).size());
            info.addProperty("followCount", PlayOpusPaths.rows(db, "follows", "userId", id).size());
            return info;
        });

        server.route(ZONE_ATTACH_INFO, (p, db) -> {
            long id = p.number("playerId");
            long me = p.number("myPlayerId");
            JsonObject info = copy(player(db, id), ATTACH);
            info.addProperty("albumNum", PlayOpusPaths.rows(db, "albums", "playerId", id).size());
            info.addProperty("forwardNum", PlayOpusPaths.rows(db, "forwards", "playerId", id).size());
            int status = (UserPaths.follows(db, me, id) ? 1 : 0) + (UserPaths.follows(db, id, me) ? 2 : 0);
            info.addProperty("followStatus", status);
            return info;
        });

        server.route(ZONE_HOME_INFO, (p, db) -> {
            long id = p.number("playerId");
            JsonObject info = copy(player(db, id), HOME);
            JsonObject wallet = db.find("wallets", "playerId", id);
            info.addProperty("kNum", wallet == null ? 0 : wallet.get("kbean").getAsLong());
            info.addProperty("totalKb", wallet == null ? 0 : wallet.get("kcoin").getAsLong());
            info.addProperty("favOpusNum", PlayOpusPaths.rows(db, "favorites", "playerId", id).size());
            return info;
        });

        server.route(PLAYER_OPUS_LIST, (p, db) -> {
            JsonArray opuses = new JsonArray();
            for (JsonObject opus : Store.largestFirst(PlayOpusPaths.rows(db, "opuses", "playerId", p.number("playerId")), "createTime")) {
                opuses.add(lbsOpus(db, opus));
            }
            return Store.list("opusInfo", opuses);
        });

        server.route(PLAYER_FAVORITES, (p, db) -> {
            JsonArray opuses = new JsonArray();
            for (JsonObject mark : Store.largestFirst(PlayOpusPaths.rows(db, "favorites", "playerId", p.number("playerId")), "time")) {
                opuses.add(lbsOpus(db, opus(db, mark.get("opusId").getAsLong())));
            }
            return Store.list("opusFavList", opuses);
        });

        // pages follow the opus id of the last one shown (lastOpusId, 0 for the first page)
        server.route(FORWARD_LIST, (p, db) -> {
            List<JsonObject> forwards = Store.largestFirst(PlayOpusPaths.rows(db, "forwards", "playerId", p.number("userId")), "time");
            long last = p.number("lastOpusId");
            int from = 0;
            for (int i = 0; last > 0 && i < forwards.size(); i++) {
                if (forwards.get(i).get("opusId").getAsLong() == last) {
                    from = i + 1;
                }
            }
            JsonArray events = new JsonArray();
            for (int i = from; i < forwards.size() && i < from + p.number("pageSize"); i++) {
                JsonObject opus = opus(db, forwards.get(i).get("opusId").getAsLong());
                JsonObject base = new JsonObject();
                base.add("opusId", opus.get("opusId"));
                base.add("type", opus.get("opusType"));
                base.add("opusName", opus.get("opusName"));
                base.add("opusHash", opus.get("opusHash"));
                base.add("createTime", opus.get("createTime"));
                base.add("score", opus.get("score"));
                base.add("player", playerBase(db, opus.get("playerId").getAsLong()));
                JsonObject event = new JsonObject();
                event.add("opusBaseInfo", base);
                events.add(event);
            }
            return Store.list("eventInfo", events);
        });

        server.route(PLAYER_ALBUM, (p, db) -> {
            List<JsonObject> photos = Store.largestFirst(PlayOpusPaths.rows(db, "albums", "playerId", p.number("playerId")), "time");
            JsonObject album = Store.list("albumInfo", Store.page(photos, p.number("page"), p.number("size")));
            album.addProperty("total", photos.size());
            return album;
        });

        server.route(PLAYER_ALBUM_ADD, (p, db) -> {
            long id = p.number("playerId");
            player(db, id);
            byte[] image;
            try {
                image = Base64.getDecoder().decode(p.string("image"));
            } catch (IllegalArgumentException e) {
                throw new KtvServer.Failure(KtvServer.BAD_PARAM, "image is not Base64");
            }
            if (!isImage(image)) {
                throw new KtvServer.Failure(KtvServer.BAD_PARAM, "image is neither PNG nor JPEG");
            }
            long albumId = 1;
            long time = 0;
            for (JsonObject photo : db.table("albums")) {
                albumId = Math.max(albumId, photo.get("albumId").getAsLong() + 1);
                time = Math.max(time, photo.get("time").getAsLong() + 1);
            }
            JsonObject file = new JsonObject();
            file.addProperty("name", "album" + albumId);
            file.addProperty("data", p.string("image"));
            db.table("images").add(file);
            JsonObject photo = new JsonObject();
            photo.addProperty("albumId", albumId);
            photo.addProperty("playerId", id);
            photo.addProperty("url", "img?name=album" + albumId);
            photo.addProperty("time", Math.max(time, System.currentTimeMillis()));
            db.table("albums").add(photo);
            JsonArray added = new JsonArray();
            added.add(photo);
            JsonObject album = Store.list("albumInfo", added);
            album.addProperty("total", PlayOpusPaths.rows(db, "albums", "playerId", id).size());
            return album;
        });

        server.route(USER_MATCH_INFO, (p, db) -> {
            long id = p.number("userId");
            JsonObject info = copy(player(db, id), new String[] {"pkScore", "competitionMedal", "compMedalDescr"});
            info.addProperty("playerId", id);
            return info;
        });

        server.file("/img", (p, db) -> {
            for (JsonObject file : db.table("images")) {
                if (file.get("name").getAsString().equals(p.string("name"))) {
                    return Base64.getDecoder().decode(file.get("data").getAsString());
                }
            }
            return placeholder(p.string("name"));
        });
    }

    /** A small solid PNG, its colour taken from the name. */
    private static byte[] placeholder(String name) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = image.createGraphics();
        paint.setColor(new Color((name.hashCode() * 0x9E3779B1) >>> 8));
        paint.fillRect(0, 0, 16, 16);
        paint.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException("png", e);
        }
        return png.toByteArray();
    }

    private static boolean isImage(byte[] data) {
        return data.length > 3 && ((data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
                || (data[0] == (byte) 0xFF && data[1] == (byte) 0xD8));
    }

    private static JsonObject player(Store db, long id) throws KtvServer.Failure {
        JsonObject player = db.find("players", "playerId", id);
        if (player == null) {
            throw new KtvServer.Failure(SongPaths.NOT_FOUND, "no player " + id);
        }
        return player;
    }

    private static JsonObject opus(Store db, long id) throws KtvServer.Failure {
        JsonObject opus = db.find("opuses", "opusId", id);
        if (opus == null) {
            throw new KtvServer.Failure(SongPaths.NOT_FOUND, "no opus " + id);
        }
        return opus;
    }

    private static JsonObject copy(JsonObject row, String[] fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            if (row.has(field)) {
                copy.add(field, row.get(field));
            }
        }
        return copy;
    }

    private static JsonObject playerBase(Store db, long id) throws KtvServer.Failure {
        player(db, id);
        return PlayOpusPaths.player(db, id);
    }

    private static JsonObject lbsOpus(Store db, JsonObject opus) throws KtvServer.Failure {
        JsonObject lbs = copy(opus, new String[] {"opusId", "opusName", "opusType", "score", "listenNum", "createTime"});
        lbs.add("playerBase", playerBase(db, opus.get("playerId").getAsLong()));
        return lbs;
    }
}

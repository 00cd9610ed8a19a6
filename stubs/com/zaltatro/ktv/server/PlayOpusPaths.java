// Stand-in for the KTV backend: the opus play page's paths (opus, lyric, comments, praises, gifts, choruses, PK, shares, audio), computed from the store's tables.
package com.zaltatro.ktv.server;

import static com.zaltatro.ktv.android.common.constant.ConfigKeyConstants.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: opuses {opusId, playerId, opusName, opusType, score, listenNum, createTime, opusHash,
 * songId, opusParentId (the opus a chorus joins), allowChorusType, vocalOpusHash, vocalOpusSize,
 * pitch, sentenceScore, soundEffects, isDel, shareStatus}; players {playerId, nickName, avatarUrl,
 * gender, starFlag, fxFlag, fxAnchorFlag}; songs; lyrics {hashKey, offset, lyric}; comments
 * {commentId, opusId, playerId, content, time}; praises {opusId, playerId, time}; giftsSent
 * {playerId, opusId, giftId, num, coin, time} and gifts {id, name, img, price} (the gift paths');
 * activities {opusId, channelId, iconText, rankingStr, differStr, indexUrl, isEnd, shareContext};
 * pks {pkId, opusId1, opusId2, dayOffset} and votes {pkId, selectPlayerId} (the match paths');
 * shares {shareId, opusId, playerId, time}. The audio of an opus is a WAV tone made from its hash,
 * as long as its song.
 */
class PlayOpusPaths {

    /** No such opus. */
    static final int NO_OPUS = 20100;

    static void add(KtvServer server) {
        server.route(OPUS_INFO, (p, db) -> {
            JsonObject opus = opus(db, p.number("opusId"));
            JsonObject info = new JsonObject();
            info.add("baseInfo", baseInfo(db, opus));
            info.addProperty("opusType", num(opus, "opusType"));
            info.addProperty("allowChorusType", num(opus, "allowChorusType"));
            info.addProperty("shareStatus", num(opus, "shareStatus"));
            addCounts(db, info, opus);
            JsonObject song = db.find("songs", "songId", num(opus, "songId"));
            if (song != null) {
                info.add("song", song);
            }
            info.add("chorusInfo", chorusInfo(db, opus));
            return info;
        });

        server.route(OPUS_APPEND_INFO, (p, db) -> {
            JsonObject opus = opus(db, p.number("opusId"));
            JsonObject info = new JsonObject();
            JsonObject activity = db.find("activities", "opusId", num(opus, "opusId"));
            if (activity != null) {
                info.add("activityInfo", activity);
                info.addProperty("outShareContext", str(activity, "shareContext"));
            }
            info.add("opusLrc", lyric(db, opus));
            return info;
        });

        server.route(OPUS_LYRIC, (p, db) -> lyric(db, opus(db, p.number("opusId"))));

        server.route(OPUS_STATUS, (p, db) -> {
            JsonObject opus = db.find("opuses", "opusId", p.number("opusId"));
            JsonObject status = new JsonObject();
            status.addProperty("isDel", opus == null || num(opus, "isDel") == 1);
            if (opus != null) {
                for (String field : new String[] {"vocalOpusHash", "pitch", "sentenceScore", "soundEffects"}) {
                    status.addProperty(field, str(opus, field));
                }
                status.addProperty("vocalOpusSize", num(opus, "vocalOpusSize"));
            }
            return status;
        });

        server.route(OPUS_COMMENTS, (p, db) -> {
            JsonArray items = new JsonArray();
            for (JsonObject comment : Store.largestFirst(rows(db, "comments", "opusId", p.number("opusId")), "time")) {
                JsonObject item = new JsonObject();
                item.addProperty("content", str(comment, "content"));
                item.add("headImg", player(db, num(comment, "playerId")).get("headImg"));
                items.add(item);
            }
            return items;
        });

        server.route(OPUS_COMMENT_ADD, (p, db) -> {
            opus(db, p.number("opusId"));
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", db.table("comments").size() + 1);
            comment.addProperty("opusId", p.number("opusId"));
            comment.addProperty("playerId", p.number("playerId"));
            comment.addProperty("content", p.string("content"));
            comment.addProperty("time", System.currentTimeMillis());
            db.table("comments").add(comment);
            return comment;
        });

        server.route(OPUS_PRAISES, (p, db) -> {
            JsonArray items = new JsonArray();
            for (JsonObject praise : Store.largestFirst(rows(db, "praises", "opusId", p.number("opusId")), "time")) {
                JsonObject item = new JsonObject();
                item.add("playerBase", player(db, num(praise, "playerId")));
                item.addProperty("praiseTime", num(praise, "time"));
                items.add(item);
            }
            return items;
        });

        server.route(OPUS_GIFTS, (p, db) -> {
            Map<Long, JsonObject> byGift = new LinkedHashMap<Long, JsonObject>();
            for (JsonObject sent : rows(db, "giftsSent", "opusId", p.number("opusId"))) {
                JsonObject item = byGift.get(num(sent, "giftId"));
                if (item == null) {
                    JsonObject gift = db.find("gifts", "id", num(sent, "giftId"));
                    item = new JsonObject();
                    item.addProperty("name", gift == null ? "" : str(gift, "name"));
                    item.addProperty("img", gift == null ? "" : str(gift, "img"));
                    item.addProperty("num", 0);
                    byGift.put(num(sent, "giftId"), item);
                }
                item.addProperty("num", num(item, "num") + num(sent, "num"));
            }
            JsonArray items = new JsonArray();
            for (JsonObject item : byGift.values()) {
                items.add(item);
            }
            return items;
        });

        server.route(OPUS_DEVOTES, (p, db) -> {
            Map<Long, JsonObject> bySender = new LinkedHashMap<Long, JsonObject>();
            for (JsonObject sent : rows(db, "giftsSent", "opusId", p.number("opusId"))) {
                JsonObject devote = bySender.get(num(sent, "playerId"));
                if (devote == null) {
                    devote = new JsonObject();
                    JsonObject sender = new JsonObject();
                    sender.add("headImg", player(db, num(sent, "playerId")).get("headImg"));
                    devote.add("player", sender);
                    devote.addProperty("totalPrice", 0);
                    devote.addProperty("topGiftNum", 0);
                    bySender.put(num(sent, "playerId"), devote);
                }
                devote.addProperty("totalPrice", num(devote, "totalPrice") + num(sent, "coin"));
                if (num(sent, "num") > num(devote, "topGiftNum")) {
                    JsonObject gift = db.find("gifts", "id", num(sent, "giftId"));
                    devote.addProperty("topGiftId", num(sent, "giftId"));
                    devote.addProperty("topGiftImg", gift == null ? "" : str(gift, "img"));
                    devote.addProperty("topGiftNum", num(sent, "num"));
                }
            }
            JsonArray items = new JsonArray();
            int rank = 1;
            for (JsonObject devote : Store.largestFirst(new ArrayList<JsonObject>(bySender.values()), "totalPrice")) {
                devote.addProperty("rank", rank++);
                items.add(devote);
            }
            return items;
        });

        server.route(OPUS_OTHERS, (p, db) -> {
            JsonObject opus = opus(db, p.number("opusId"));
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject other : Store.largestFirst(rows(db, "opuses", "playerId", num(opus, "playerId")), "createTime")) {
                if (num(other, "opusId") != num(opus, "opusId") && num(other, "isDel") == 0) {
                    JsonObject item = new JsonObject();
                    item.add("baseInfo", baseInfo(db, other));
                    addCounts(db, item, other);
                    items.add(item);
                }
            }
            return Store.page(items, p.number("page"), p.number("size"));
        });

        server.route(OPUS_CHORUSES, (p, db) -> {
            JsonArray items = new JsonArray();
            for (JsonObject chorus : Store.largestFirst(rows(db, "opuses", "opusParentId", p.number("opusId")), "listenNum")) {
                items.add(chorusInfo(db, chorus));
            }
            return items;
        });

        server.route(OPUS_SONG_RANK, (p, db) -> {
            JsonObject opus = opus(db, p.number("opusId"));
            List<JsonObject> sameSong = new ArrayList<JsonObject>();
            for (JsonObject other : rows(db, "opuses", "songId", num(opus, "songId"))) {
                if (num(other, "isDel") == 0 && num(other, "opusParentId") == 0) {
                    JsonObject copy = other.deepCopy();
                    copy.addProperty("rankScore", (long) (Double.parseDouble(str(other, "score").isEmpty() ? "0" : str(other, "score")) * 100));
                    sameSong.add(copy);
                }
            }
            JsonArray items = new JsonArray();
            for (JsonObject other : Store.largestFirst(sameSong, "rankScore")) {
                JsonObject item = new JsonObject();
                item.addProperty("opusId", num(other, "opusId"));
                item.add("playerBase", player(db, num(other, "playerId")));
                item.addProperty("score", str(other, "score"));
                item.addProperty("listenNum", num(other, "listenNum"));
                items.add(item);
            }
            return items;
        });

        server.route(OPUS_SHARE_LINK, (p, db) -> {
            JsonObject opus = opus(db, p.number("opusId"));
            JsonObject share = new JsonObject();
            share.addProperty("shareId", db.table("shares").size() + 1);
            share.addProperty("opusId", num(opus, "opusId"));
            share.addProperty("playerId", p.number("playerId"));
            share.addProperty("time", System.currentTimeMillis());
            db.table("shares").add(share);
            JsonObject answer = share.deepCopy();
            answer.addProperty("title", str(opus, "opusName"));
            answer.addProperty("url", "ktv://scheme?type=0&opusid=" + num(opus, "opusId"));
            return answer;
        });

        server.route(COMPETITION_INFO, (p, db) -> {
            long opusId = p.number("opusId");
            JsonObject info = new JsonObject();
            for (JsonObject pk : db.table("pks")) {
                boolean first = num(pk, "opusId1") == opusId;
                if (!first && num(pk, "opusId2") != opusId) {
                    continue;
                }
                JsonObject mine = db.find("opuses", "opusId", opusId);
                JsonObject other = db.find("opuses", "opusId", num(pk, first ? "opusId2" : "opusId1"));
                info.addProperty("isCompOpus", 1);
                if (other == null) {
                    info.addProperty("result", 4);
                    return info;
                }
                long me = num(mine, "playerId");
                long him = num(other, "playerId");
                info.add("playerBase1", player(db, me));
                info.add("playerBase2", player(db, him));
                info.addProperty("p1SelectNum", votes(db, num(pk, "pkId"), me));
                info.addProperty("p2SelectNum", votes(db, num(pk, "pkId"), him));
                // The votes are counted until the PK's day is over.
                info.addProperty("result", num(pk, "dayOffset") >= 0 ? 7 : 1);
                return info;
            }
            info.addProperty("isCompOpus", 0);
            return info;
        });

        server.file("/opus/file", (p, db) -> {
            String hash = p.string("hash");
            for (JsonObject opus : db.table("opuses")) {
                if (hash.equals(str(opus, "opusHash")) || hash.equals(str(opus, "vocalOpusHash"))) {
                    return tone(hash, (int) num(song(db, opus), "playTime"));
                }
            }
            throw new KtvServer.Failure(NO_OPUS, "no opus " + hash);
        });
    }

    static JsonObject opus(Store db, long opusId) throws KtvServer.Failure {
        JsonObject opus = db.find("opuses", "opusId", opusId);
        if (opus == null || num(opus, "isDel") == 1) {
            throw new KtvServer.Failure(NO_OPUS, "no opus " + opusId);
        }
        return opus;
    }

    /** A PlayerBase of the players table (an empty one for an unknown player). */
    static JsonObject player(Store db, long playerId) {
        JsonObject row = db.find("players", "playerId", playerId);
        JsonObject base = new JsonObject();
        base.addProperty("playerId", playerId);
        base.addProperty("nickname", row == null ? "" : str(row, "nickName"));
        base.addProperty("headImg", row == null ? "" : str(row, "avatarUrl"));
        base.addProperty("sex", row == null ? 0 : num(row, "gender"));
        base.addProperty("isStar", row == null ? 0 : num(row, "starFlag"));
        base.addProperty("isFx", row == null ? 0 : num(row, "fxFlag"));
        base.addProperty("showFxIcon", row == null ? 0 : num(row, "fxAnchorFlag"));
        return base;
    }

    static JsonObject baseInfo(Store db, JsonObject opus) {
        JsonObject base = new JsonObject();
        base.addProperty("opusId", num(opus, "opusId"));
        base.addProperty("opusParentId", num(opus, "opusParentId"));
        base.addProperty("type", num(opus, "opusType"));
        base.addProperty("opusName", str(opus, "opusName"));
        base.addProperty("opusHash", str(opus, "opusHash"));
        base.addProperty("createTime", num(opus, "createTime"));
        base.addProperty("score", str(opus, "score"));
        base.add("player", player(db, num(opus, "playerId")));
        return base;
    }

    /** The chorus opus: its singer is player, the opus it joins was sung by chorusPlayer. */
    private static JsonObject chorusInfo(Store db, JsonObject opus) {
        long parentId = num(opus, "opusParentId") > 0 ? num(opus, "opusParentId") : num(opus, "opusId");
        JsonObject parent = db.find("opuses", "opusId", parentId);
        JsonObject song = db.find("songs", "songId", num(opus, "songId"));
        JsonObject chorus = new JsonObject();
        chorus.addProperty("opusId", num(opus, "opusId"));
        chorus.addProperty("opusParentId", parentId);
        chorus.addProperty("opusName", str(opus, "opusName"));
        chorus.addProperty("opusHash", str(opus, "opusHash"));
        chorus.addProperty("songId", num(opus, "songId"));
        chorus.addProperty("songHash", song == null ? "" : str(song, "hashKey"));
        chorus.add("player", player(db, num(opus, "playerId")));
        chorus.add("chorusPlayer", player(db, parent == null ? 0 : num(parent, "playerId")));
        return chorus;
    }

    private static JsonObject lyric(Store db, JsonObject opus) {
        JsonObject lrc = new JsonObject();
        JsonObject activity = db.find("activities", "opusId", num(opus, "opusId"));
        lrc.addProperty("channelId", activity == null ? 0 : num(activity, "channelId"));
        JsonObject song = db.find("songs", "songId", num(opus, "songId"));
        for (JsonObject row : db.table("lyrics")) {
            if (song != null && str(song, "hashKey").equals(str(row, "hashKey"))) {
                lrc.addProperty("lyric", str(row, "lyric"));
            }
        }
        return lrc;
    }

    /** The opus's listens, and its praises, comments and gifts counted from their tables. */
    private static void addCounts(Store db, JsonObject item, JsonObject opus) {
        item.addProperty("listenNum", num(opus, "listenNum"));
        item.addProperty("praiseNum", rows(db, "praises", "opusId", num(opus, "opusId")).size());
        item.addProperty("commentNum", rows(db, "comments", "opusId", num(opus, "opusId")).size());
        item.addProperty("giftNum", giftCount(db, num(opus, "opusId")));
    }

    /** The gifts sent to the opus, each gift of a sending counted. */
    static long giftCount(Store db, long opusId) {
        long count = 0;
        for (JsonObject sent : rows(db, "giftsSent", "opusId", opusId)) {
            count += num(sent, "num");
        }
        return count;
    }

    private static long votes(Store db, long pkId, long playerId) {
        long count = 0;
        for (JsonObject vote : rows(db, "votes", "pkId", pkId)) {
            count += num(vote, "selectPlayerId") == playerId ? 1 : 0;
        }
        return count;
    }

    static List<JsonObject> rows(Store db, String table, String field, long value) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : db.table(table)) {
            if (num(row, field) == value) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The field as a number; 0 when the row lacks it. */
    static long num(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    static String str(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The song the opus sings: its songId's, or the one of its name. */
    static JsonObject song(Store db, JsonObject opus) {
        JsonObject song = db.find("songs", "songId", num(opus, "songId"));
        if (song != null) {
            return song;
        }
        for (JsonObject row : db.table("songs")) {
            if (str(row, "songName").equals(str(opus, "opusName"))) {
                return row;
            }
        }
        return null;
    }

    /** 8 kHz 8-bit mono WAV of the seconds (one at least): a tone whose pitch follows the hash. */
    private static byte[] tone(String hash, int seconds) {
        int rate = 8000;
        byte[] pcm = pcm(hash, seconds, rate, 1, 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = {'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 8, 0, 'd', 'a', 't', 'a', 0, 0, 0, 0};
        putInt(header, 4, 36 + pcm.length);
        putInt(header, 24, rate);
        putInt(header, 28, rate);
        putInt(header, 40, pcm.length);
        out.write(header, 0, header.length);
        out.write(pcm, 0, pcm.length);
        return out.toByteArray();
    }

    /**
     * The seconds (one at least) of a tone whose pitch follows the hash, as PCM: rate frames a second
     * of channels samples, 8-bit unsigned or 16-bit little-endian.
     */
    static byte[] pcm(String hash, int seconds, int rate, int channels, int bits) {
        int frames = rate * Math.max(1, seconds);
        int period = (8 + Math.abs(hash.hashCode() % 24)) * rate / 8000;
        byte[] pcm = new byte[frames * channels * bits / 8];
        for (int i = 0, at = 0; i < frames; i++) {
            int sample = (i % period < period / 2 ? 1 : -1) << (bits - 3);
            for (int c = 0; c < channels; c++) {
                for (int b = 0; b < bits; b += 8) {
                    pcm[at++] = (byte) ((bits == 8 ? sample + 128 : sample) >> b);
                }
            }
        }
        return pcm;
    }

    private static void putInt(byte[] bytes, int at, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[at + i] = (byte) (value >> (8 * i));
        }
    }
}

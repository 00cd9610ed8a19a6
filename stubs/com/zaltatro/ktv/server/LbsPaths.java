// Stand-in for the KTV backend: the nearby (LBS) opus lists, the city wealth boards, same-song opuses, invitations and the share-activity page, computed from the store's tables.
package com.zaltatro.ktv.server;

import static com.zaltatro.ktv.android.common.constant.ConfigKeyConstants.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: players {playerId, nickName, avatarUrl, gender, starFlag, fxFlag, fxAnchorFlag, cityCode};
 * opuses {opusId, playerId, opusName, opusType, score, listenNum, createTime, songId, longitude,
 * latitude}; giftsSent {playerId (the sender), opusId, num, coin, time (ms)}; songs {songId,
 * hashKey, songName, singerName}; invitations {inviteId, fromId, toId, songId, opusName,
 * singerName, giftName, giftIcon, kbAward, content, status, reason, createTime (ms), expireAt
 * (ms), opusId}; shareActivities {channelId, title, content}.
 * An opus's heat is the number of gifts it received; heat level 1 starts at 1 gift, 2 at 10, 3 at
 * 100. A city's wealth boards rank the players of that city by the coins their gifts cost in the
 * last day, week and month.
 */
class LbsPaths {

    /** No such invitation (of the signed-in player). */
    static final int NOT_FOUND = 3201;
    /** The invitation's status no longer allows the action. */
    static final int STATUS_CHANGED = 3202;

    static final int[] HEAT_LEVELS = {1, 10, 100};
    static final long HOUR = 3600 * 1000L;
    static final long[] PERIODS = {24 * HOUR, 7 * 24 * HOUR, 30 * 24 * HOUR};
    /** Time an invited player has to answer, and the inviter to listen. */
    static final long ANSWER_TIME = 24 * HOUR;
    static final int BOARD_SIZE = 50;

    static void add(KtvServer server) {
        server.route(LBS_OPUS_BY_LEVEL, (p, db) -> {
            List<JsonObject> opuses = ofLevel(db, (int) p.number("level"));
            final Map<Long, Long> heat = heat(db);
            Collections.sort(opuses, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(heat.get(id(b)), heat.get(id(a)));
                }
            });
            return opusPage(db, opuses, p, null);
        });

        server.route(LBS_OPUS_BY_LOCATION, (p, db) -> {
            final double lon = Double.parseDouble(p.string("longitude"));
            final double lat = Double.parseDouble(p.string("latitude"));
            List<JsonObject> opuses = new ArrayList<JsonObject>();
            final Map<Long, Integer> distance = new HashMap<Long, Integer>();
            for (JsonObject opus : ofLevel(db, (int) p.number("level"))) {
                if (opus.has("longitude") && opus.has("latitude")) {
                    opuses.add(opus);
                    distance.put(id(opus), metres(lon, lat, opus.get("longitude").getAsDouble(), opus.get("latitude").getAsDouble()));
                }
            }
            Collections.sort(opuses, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(distance.get(id(a)), distance.get(id(b)));
                }
            });
            return opusPage(db, opuses, p, distance);
        });

        server.route(WEALTH_RANK, (p, db) -> {
            long city = p.number("cityCode");
            String[] names = {"dayInfos", "weekInfos", "monthInfos"};
            JsonObject answer = new JsonObject();
            for (int i = 0; i < names.length; i++) {
                final Map<Long, Long> coins = new HashMap<Long, Long>();
                for (JsonObject sent : db.table("giftsSent")) {
                    long sender = sent.get("playerId").getAsLong();
                    JsonObject player = db.find("players", "playerId", sender);
                    if (player != null && player.has("cityCode") && player.get("cityCode").getAsLong() == city
                            && sent.get("time").getAsLong() >= System.currentTimeMillis() - PERIODS[i]
                            && sent.get("coin").getAsLong() > 0) {
                        Long sum = coins.get(sender);
                        coins.put(sender, (sum == null ? 0 : sum) + sent.get("coin").getAsLong());
                    }
                }
                List<Long> rich = new ArrayList<Long>(coins.keySet());
                Collections.sort(rich, new Comparator<Long>() {
                    @Override
                    public int compare(Long a, Long b) {
                        return Long.compare(coins.get(b), coins.get(a));
                    }
                });
                JsonArray board = new JsonArray();
                for (int k = 0; k < rich.size() && k < BOARD_SIZE; k++) {
                    board.add(PlayOpusPaths.player(db, rich.get(k)));
                }
                answer.add(names[i], board);
            }
            return answer;
        });

        server.route(OPUS_SAME_SONG, (p, db) -> {
            JsonObject opus = db.find("opuses", "opusId", p.number("opusId"));
            if (opus == null || !opus.has("songId")) {
                throw new KtvServer.Failure(SongPaths.NOT_FOUND, "no opus " + p.number("opusId"));
            }
            List<JsonObject> same = new ArrayList<JsonObject>();
            for (JsonObject other : db.table("opuses")) {
                if (other.has("songId") && other.get("songId").equals(opus.get("songId")) && id(other) != id(opus)) {
                    same.add(other);
                }
            }
            JsonArray opuses = new JsonArray();
            for (JsonElement top : Store.page(Store.largestFirst(same, "listenNum"), 0, 3)) {
                JsonObject host = new JsonObject();
                host.add("opusId", top.getAsJsonObject().get("opusId"));
                host.add("playerBase", PlayOpusPaths.player(db, top.getAsJsonObject().get("playerId").getAsLong()));
                host.add("score", top.getAsJsonObject().get("score"));
                host.add("listenNum", top.getAsJsonObject().get("listenNum"));
                opuses.add(host);
            }
            JsonObject answer = new JsonObject();
            answer.add("opusName", opus.get("opusName"));
            answer.add("song", db.find("songs", "songId", opus.get("songId").getAsLong()));
            answer.add("opusList", opuses);
            return answer;
        });

        server.route(INVITE_RECEIVED, (p, db) -> {
            long me = p.number("playerId");
            JsonArray list = new JsonArray();
            for (JsonObject invite : Store.largestFirst(db.table("invitations"), "createTime")) {
                if (invite.get("toId").getAsLong() == me) {
                    list.add(inviteInfo(db, invite));
                }
            }
            return list;
        });

        // action 2 refuses with a reason, 3 states against the inviter's refusal; the invited
        // player answers by sharing an opus (RecordPaths OPUS_SHARE, sing)
        server.route(INVITE_ANSWER, (p, db) -> {
            JsonObject invite = db.find("invitations", "inviteId", p.number("inviteId"));
            if (invite == null || invite.get("toId").getAsLong() != p.number("playerId")) {
                throw new KtvServer.Failure(NOT_FOUND, "没有这个约歌");
            }
            int status = invite.get("status").getAsInt();
            long action = p.number("action");
            if (action == 2 && waiting(invite)) {
                invite.addProperty("status", 2002);
                invite.addProperty("reason", p.string("reason"));
            } else if (action == 3 && status == 2005) {
                invite.addProperty("status", 2006);
            } else {
                throw new KtvServer.Failure(STATUS_CHANGED, "约歌状态已变化");
            }
            return inviteInfo(db, invite);
        });

        // an empty songHash invites to any song (songId -1)
        server.route(INVITE_SEND, (p, db) -> {
            long target = p.number("targetId");
            if (target == p.number("playerId")) {
                throw new KtvServer.Failure(KtvServer.BAD_PARAM, "不能约自己唱歌");
            }
            if (db.find("players", "playerId", target) == null) {
                throw new KtvServer.Failure(NOT_FOUND, "没有这个用户");
            }
            JsonObject song = null;
            for (JsonObject row : db.table("songs")) {
                if (row.get("hashKey").getAsString().equals(p.string("songHash"))) {
                    song = row;
                }
            }
            if (song == null && !p.string("songHash").isEmpty()) {
                throw new KtvServer.Failure(SongPaths.NOT_FOUND, "没有这首歌");
            }
            long max = 0;
            for (JsonObject row : db.table("invitations")) {
                max = Math.max(max, row.get("inviteId").getAsLong());
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("inviteId", max + 1);
            invite.addProperty("fromId", p.number("playerId"));
            invite.addProperty("toId", target);
            invite.addProperty("songId", song == null ? -1 : song.get("songId").getAsLong());
            invite.addProperty("opusName", song == null ? "" : song.get("songName").getAsString());
            invite.addProperty("singerName", song == null ? "" : song.get("singerName").getAsString());
            invite.addProperty("giftName", "");
            invite.addProperty("giftIcon", "");
            invite.addProperty("kbAward", 0);
            invite.addProperty("content", "");
            invite.addProperty("status", 2001);
            invite.addProperty("reason", "");
            invite.addProperty("createTime", System.currentTimeMillis());
            invite.addProperty("expireAt", System.currentTimeMillis() + ANSWER_TIME);
            invite.addProperty("opusId", 0);
            db.table("invitations").add(invite);
            return inviteInfo(db, invite);
        });

        // every other player, those the signed-in one invited most often first
        server.route(INVITE_CAN_INVITE, (p, db) -> {
            long me = p.number("playerId");
            List<JsonObject> players = new ArrayList<JsonObject>();
            for (JsonObject player : db.table("players")) {
                if (player.get("playerId").getAsLong() != me) {
                    JsonObject info = new JsonObject();
                    int count = 0;
                    for (JsonObject invite : db.table("invitations")) {
                        if (invite.get("fromId").getAsLong() == me && invite.get("toId").equals(player.get("playerId"))) {
                            count++;
                        }
                    }
                    info.addProperty("inviteCount", count);
                    info.add("playerBase", PlayOpusPaths.player(db, player.get("playerId").getAsLong()));
                    players.add(info);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("playerRedsList", Store.page(Store.largestFirst(players, "inviteCount"), 0, players.size()));
            return answer;
        });

        server.page("/web/share_activity/c", (rest, db) -> KtvServer.html(db, "shareActivities", "channelId", rest));
    }

    private static long id(JsonObject opus) {
        return opus.get("opusId").getAsLong();
    }

    /** Gifts received by each opus. */
    private static Map<Long, Long> heat(Store db) {
        Map<Long, Long> heat = new HashMap<Long, Long>();
        for (JsonObject opus : db.table("opuses")) {
            heat.put(id(opus), 0L);
        }
        for (JsonObject sent : db.table("giftsSent")) {
            Long sum = heat.get(sent.get("opusId").getAsLong());
            if (sum != null) {
                heat.put(sent.get("opusId").getAsLong(), sum + sent.get("num").getAsLong());
            }
        }
        return heat;
    }

    private static List<JsonObject> ofLevel(Store db, int level) throws KtvServer.Failure {
        if (level < 1 || level > HEAT_LEVELS.length) {
            throw new KtvServer.Failure(KtvServer.BAD_PARAM, "no heat level " + level);
        }
        List<JsonObject> opuses = new ArrayList<JsonObject>();
        for (Map.Entry<Long, Long> opus : heat(db).entrySet()) {
            if (opus.getValue() >= HEAT_LEVELS[level - 1] && (level == HEAT_LEVELS.length || opus.getValue() < HEAT_LEVELS[level])) {
                opuses.add(db.find("opuses", "opusId", opus.getKey()));
            }
        }
        return opuses;
    }

    /** Page number page (from 1) of count opuses, as LBSOpus rows with their distance if given. */
    private static JsonObject opusPage(Store db, List<JsonObject> opuses, KtvServer.Params p, Map<Long, Integer> distance)
            throws KtvServer.Failure {
        JsonArray list = new JsonArray();
        for (JsonElement row : Store.page(opuses, p.number("page") - 1, p.number("count"))) {
            JsonObject opus = row.getAsJsonObject();
            JsonObject info = new JsonObject();
            for (String field : new String[] {"opusId", "opusName", "opusType", "score", "listenNum", "createTime"}) {
                info.add(field, opus.get(field));
            }
            info.addProperty("distance", distance == null ? 0 : distance.get(id(opus)));
            info.addProperty("activityStatus", -1);
            info.add("playerBase", PlayOpusPaths.player(db, opus.get("playerId").getAsLong()));
            list.add(info);
        }
        return Store.list("opusInfo", list);
    }

    private static JsonObject inviteInfo(Store db, JsonObject invite) {
        JsonObject info = new JsonObject();
        for (String field : new String[] {"inviteId", "songId", "opusName", "singerName", "giftName", "giftIcon",
                "kbAward", "content", "status", "reason", "createTime", "opusId"}) {
            info.add(field, invite.get(field));
        }
        info.add("playerBase", PlayOpusPaths.player(db, invite.get("fromId").getAsLong()));
        int refused = 0;
        for (JsonObject other : db.table("invitations")) {
            if (other.get("fromId").equals(invite.get("fromId")) && other.get("status").getAsInt() == 2002) {
                refused++;
            }
        }
        info.addProperty("evilRejectTimes", refused);
        info.addProperty("remainingTime", Math.max(0, (invite.get("expireAt").getAsLong() - System.currentTimeMillis()) / 1000));
        info.addProperty("timeInterval", 0);
        return info;
    }

    /** Whether the invitation still waits for the invited player's answer. */
    static boolean waiting(JsonObject invite) {
        return invite.get("status").getAsInt() == 2001 && invite.get("expireAt").getAsLong() > System.currentTimeMillis();
    }

    /** The invited player's opus answers the invitation; the inviter has the seconds returned to listen. */
    static long sing(JsonObject invite, long opusId) {
        invite.addProperty("status", 2003);
        invite.addProperty("expireAt", System.currentTimeMillis() + ANSWER_TIME);
        invite.addProperty("opusId", opusId);
        return ANSWER_TIME / 1000;
    }

    /** Metres between two places given in degrees. */
    static int metres(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}

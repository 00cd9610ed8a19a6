// Stand-in for the KTV backend: the PK match and judge paths, computed from the store's tables.
package com.zaltatro.ktv.server;

import static com.zaltatro.ktv.android.common.constant.ConfigKeyConstants.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Tables: players {playerId, nickName, avatarUrl, gender, starFlag, fxFlag, fxAnchorFlag},
 * opuses {opusId, playerId, opusName, opusHash}, follows {userId, targetId} (userId follows
 * targetId), pks {pkId, groupIndex, dayOffset, songId, opusId1, opusId2, albumURL, p1StarNum,
 * p2StarNum} (a PK between two opuses of one song, run on the day dayOffset days from today),
 * votes {judgeId, pkId, selectPlayerId, day or dayOffset, time}, pkShown {judgeId, pkId} (pairs
 * handed to a judge), judgeMasks {url}, matchConfig {restStart, restEnd, resultTime}, lyrics
 * {hashKey, offset, lyric}.
 * <p>
 * A PK's result is out once its day is over, or on its day from resultTime on; a vote hits when
 * its singer got more votes than the other. A judge earns 10 experience a vote and 10 a hit; the
 * level L starts at 50 * L * (L - 1) experience. A day with 5 hits gives medal 1 and a gift, 3
 * hits medal 2, 1 hit medal 3; a medal is shown for 7 days. The red point shows while results of
 * yesterday's or today's votes are out.
 */
class MatchPaths {

    static final int NOT_LOGGED_IN = 3;
    static final int VOTE_CLOSED = 4;
    static final int ALREADY_VOTED = 5;

    /** Pairs handed out at a time. */
    static final int BATCH = 3;

    static void add(KtvServer server) {
        server.route(JUDGES_MAIN, (p, db) -> {
            long judge = p.number("matchId");
            List<JsonObject> group = new ArrayList<JsonObject>();
            for (JsonObject pk : db.table("pks")) {
                if (pk.get("groupIndex").getAsLong() == p.number("groupIndex") && day(pk).equals(today())) {
                    group.add(pk);
                }
            }
            JsonArray items = new JsonArray();
            for (JsonObject pk : group) {
                long pkId = pk.get("pkId").getAsLong();
                if (items.size() == BATCH || vote(db, judge, pkId) != null || rows(db, "pkShown", judge, pkId) > 0
                        || player(db, pk, 1) == judge || player(db, pk, 2) == judge) {
                    continue;
                }
                JsonObject shown = new JsonObject();
                shown.addProperty("judgeId", judge);
                shown.addProperty("pkId", pkId);
                db.table("pkShown").add(shown);
                JsonObject item = pkItem(db, pk);
                item.addProperty("index", group.indexOf(pk));
                item.addProperty("p1Relation", relation(db, judge, player(db, pk, 1)));
                item.addProperty("p2Relation", relation(db, judge, player(db, pk, 2)));
                items.add(item);
            }
            return Store.list("opusPKList", items);
        });

        server.route(JUDGE_MASKS, (p, db) -> {
            StringBuilder urls = new StringBuilder();
            for (JsonObject mask : db.table("judgeMasks")) {
                urls.append(urls.length() > 0 ? "," : "").append(mask.get("url").getAsString());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("imgUrls", urls.toString());
            answer.addProperty("currentTime", System.currentTimeMillis());
            return answer;
        });

        server.route(MATCH_TIME, (p, db) -> db.table("matchConfig").get(0));

        server.route(JUDGES_RED_POINT, (p, db) -> {
            int red = 0;
            for (JsonObject vote : db.table("votes")) {
                String day = day(pk(db, vote.get("pkId").getAsLong()));
                if (vote.get("judgeId").getAsLong() == p.number("matchId") && resultOut(db, day)
                        && day.compareTo(shift(today(), -1)) >= 0) {
                    red = 1;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("redPoint", red);
            answer.addProperty("time", System.currentTimeMillis());
            return answer;
        });

        server.route(JUDGES_RELATIONS, (p, db) -> {
            JsonArray relations = new JsonArray();
            for (String id : p.string("playerIds").split(",")) {
                JsonObject relation = new JsonObject();
                relation.addProperty("playerId", Long.parseLong(id.trim()));
                relation.addProperty("relation", relation(db, p.number("matchId"), Long.parseLong(id.trim())));
                relations.add(relation);
            }
            return Store.list("relationList", relations);
        });

        server.route(JUDGES_VOTE, (p, db) -> {
            long judge = p.number("matchId");
            long pkId = p.number("pkId");
            long select = p.number("selectPlayerId");
            JsonObject pk = pk(db, pkId);
            if (judge <= 0) {
                throw new KtvServer.Failure(NOT_LOGGED_IN, "sign in to vote");
            }
            if (!day(pk).equals(today()) || (select != player(db, pk, 1) && select != player(db, pk, 2))) {
                throw new KtvServer.Failure(VOTE_CLOSED, "no such open PK singer");
            }
            if (vote(db, judge, pkId) != null) {
                throw new KtvServer.Failure(ALREADY_VOTED, "already voted");
            }
            JsonObject vote = new JsonObject();
            vote.addProperty("judgeId", judge);
            vote.addProperty("pkId", pkId);
            vote.addProperty("selectPlayerId", select);
            vote.addProperty("day", today());
            vote.addProperty("time", System.currentTimeMillis());
            db.table("votes").add(vote);
            long total = votesFor(db, pkId, -1);
            JsonObject answer = new JsonObject();
            answer.addProperty("supportRate", Math.round(100f * votesFor(db, pkId, select) / total));
            answer.addProperty("voterNum", total);
            answer.addProperty("currentTime", System.currentTimeMillis());
            return answer;
        });

        server.route(MATCH_MAIN, (p, db) -> {
            long me = p.number("playerId");
            JsonObject mine = null;
            for (JsonObject pk : db.table("pks")) {
                if ((player(db, pk, 1) == me || player(db, pk, 2) == me)
                        && (mine == null || pk.get("dayOffset").getAsLong() >= mine.get("dayOffset").getAsLong())) {
                    mine = pk;
                }
            }
            JsonObject current = mine;
            for (JsonObject pk : db.table("pks")) {
                if (current == null && day(pk).equals(today())) {
                    current = pk;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("waitTime", db.table("matchConfig").get(0).get("resultTime").getAsString());
            if (current == null) {
                return answer;
            }
            JsonObject song = song(db, current);
            answer.add("songName", song.get("songName"));
            answer.add("song", song);
            if (mine != null) {
                boolean first = player(db, mine, 1) == me;
                long other = player(db, mine, first ? 2 : 1);
                JsonObject matching = new JsonObject();
                matching.add("pkId", mine.get("pkId"));
                matching.add("myInfo", playerBase(db, me));
                matching.add("opponentInfo", playerBase(db, other));
                matching.addProperty("myScore", votesFor(db, mine.get("pkId").getAsLong(), me));
                matching.addProperty("opponentScore", votesFor(db, mine.get("pkId").getAsLong(), other));
                matching.add("myOpusId", mine.get(first ? "opusId1" : "opusId2"));
                matching.add("opponentOpusId", mine.get(first ? "opusId2" : "opusId1"));
                JsonArray judges = judges(db, mine.get("pkId").getAsLong(), me);
                matching.addProperty("judgeNum", judges.size());
                matching.add("judgeList", judges);
                answer.add("matching", matching);
            }
            JsonArray pkList = new JsonArray();
            for (JsonObject pk : db.table("pks")) {
                if (pk.get("songId").equals(current.get("songId")) && day(pk).equals(day(current))) {
                    JsonObject item = pkItem(db, pk);
                    JsonObject info = new JsonObject();
                    for (String field : new String[] {"songName", "opusHash1", "opusHash2", "voteRate1", "voteRate2",
                            "playerBase1", "playerBase2"}) {
                        info.add(field, item.get(field));
                    }
                    pkList.add(info);
                }
            }
            answer.add("pkList", pkList);
            return answer;
        });

        server.route(MATCH_RESULT_LIST, (p, db) -> {
            long me = p.number("playerId");
            JsonArray results = new JsonArray();
            for (JsonObject pk : db.table("pks")) {
                boolean first = player(db, pk, 1) == me;
                if (first || player(db, pk, 2) == me) {
                    long pkId = pk.get("pkId").getAsLong();
                    long other = player(db, pk, first ? 2 : 1);
                    JsonObject result = new JsonObject();
                    result.addProperty("pkId", pkId);
                    result.add("playerBase1", playerBase(db, me));
                    result.addProperty("p1SelectNum", votesFor(db, pkId, me));
                    result.add("playerBase2", playerBase(db, other));
                    result.addProperty("p2SelectNum", votesFor(db, pkId, other));
                    result.add("songName", song(db, pk).get("songName"));
                    results.add(result);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("currentTime", System.currentTimeMillis());
            answer.add("competitionResultList", results);
            return answer;
        });

        server.route(MATCH_JUDGE_LIST, (p, db) -> {
            JsonArray judges = new JsonArray();
            for (JsonElement judge : judges(db, p.number("pkId"), p.number("playerId"))) {
                JsonObject base = new JsonObject();
                base.add("playerBase", judge);
                judges.add(base);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total", judges.size());
            answer.add("jdugeList", judges);
            return answer;
        });

        server.route(JUDGE_INFO, (p, db) -> {
            long judge = p.number("playerId");
            JsonObject base = playerBase(db, judge);
            int votes = 0;
            int hits = 0;
            int decided = 0;
            int monthExp = 0;
            String month = today().substring(0, 7);
            for (JsonObject vote : db.table("votes")) {
                if (vote.get("judgeId").getAsLong() == judge) {
                    int hit = hit(db, vote) == 1 ? 1 : 0;
                    votes++;
                    hits += hit;
                    decided += resultOut(db, day(pk(db, vote.get("pkId").getAsLong()))) ? 1 : 0;
                    monthExp += day(vote).startsWith(month) ? 10 + 10 * hit : 0;
                }
            }
            int experience = 10 * votes + 10 * hits;
            int level = 1;
            while (50 * (level + 1) * level <= experience) {
                level++;
            }
            JsonObject info = new JsonObject();
            info.add("nickname", base.get("nickname"));
            info.add("headimg", base.get("headImg"));
            info.add("icon", base.get("headImg"));
            info.addProperty("experience", experience);
            info.addProperty("monthExp", monthExp);
            info.addProperty("judgeGrade", level);
            info.addProperty("totalNum", votes);
            info.addProperty("winRate", String.valueOf(decided == 0 ? 0 : 100 * hits / decided));
            for (String day : days(db, judge)) {
                JsonObject summary = daySummary(db, judge, day);
                int age = between(day, today());
                if (summary.get("medal").getAsInt() > 0 && age < 7 && !info.has("judgeMedal")) {
                    info.add("judgeMedal", summary.get("medal"));
                    info.addProperty("judgeMedalDay", String.valueOf(7 - age));
                }
            }
            return info;
        });

        server.route(JUDGE_VOTE_HISTORY, (p, db) -> {
            long judge = p.number("playerId");
            JsonArray summaries = new JsonArray();
            for (String day : days(db, judge)) {
                JsonObject summary = daySummary(db, judge, day);
                if (summaries.size() == 0) {
                    summary.add("judgeVoteDetailList", details(db, judge, day));
                }
                summaries.add(summary);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("currentTime", System.currentTimeMillis());
            answer.add("judgeDaySummaryList", summaries);
            return answer;
        });

        server.route(JUDGE_VOTE_DETAIL, (p, db) -> {
            JsonObject answer = new JsonObject();
            answer.add("judgeVoteDetailList", details(db, p.number("playerId"), p.string("dateStr")));
            return answer;
        });

        server.route(SONG_LYRIC, (p, db) -> {
            for (JsonObject lyric : db.table("lyrics")) {
                if (lyric.get("hashKey").getAsString().equals(p.string("hashKey"))) {
                    return lyric;
                }
            }
            throw new KtvServer.Failure(SongPaths.NOT_FOUND, "no lyric " + p.string("hashKey"));
        });
    }

    /** A PK as a voting card: its song, the two opuses and singers, and the votes so far. */
    private static JsonObject pkItem(Store db, JsonObject pk) throws KtvServer.Failure {
        JsonObject song = song(db, pk);
        JsonObject item = new JsonObject();
        for (String field : new String[] {"pkId", "songId", "opusId1", "opusId2", "albumURL", "p1StarNum", "p2StarNum"}) {
            item.add(field, pk.get(field));
        }
        item.add("songName", song.get("songName"));
        item.add("singerName", song.get("singerName"));
        item.add("playTime", song.get("playTime"));
        item.add("songHash", song.get("hashKey"));
        for (int side = 1; side <= 2; side++) {
            JsonObject opus = opus(db, pk, side);
            item.add("opusHash" + side, opus.get("opusHash"));
            item.add("playerBase" + side, playerBase(db, opus.get("playerId").getAsLong()));
            // the play volume of each opus
            item.addProperty("voteRate" + side, 1f);
        }
        item.addProperty("voterNum", votesFor(db, pk.get("pkId").getAsLong(), -1));
        return item;
    }

    /** The day's votes of a judge summed up; hasResult once the day's PKs have their result. */
    private static JsonObject daySummary(Store db, long judge, String day) throws KtvServer.Failure {
        int total = 0;
        int wins = 0;
        for (JsonObject vote : db.table("votes")) {
            if (vote.get("judgeId").getAsLong() == judge && day(vote).equals(day)) {
                total++;
                wins += hit(db, vote) == 1 ? 1 : 0;
            }
        }
        int medal = wins >= 5 ? 1 : wins >= 3 ? 2 : wins >= 1 ? 3 : 0;
        JsonObject summary = new JsonObject();
        summary.addProperty("dateStr", day);
        summary.addProperty("hasResult", resultOut(db, day) ? 1 : 0);
        summary.addProperty("totalNum", total);
        summary.addProperty("winNum", wins);
        summary.addProperty("winRate", String.valueOf(total == 0 ? 0 : 100 * wins / total));
        summary.addProperty("medal", medal);
        summary.addProperty("giftId", medal == 1 ? 1 : 0);
        return summary;
    }

    private static JsonArray details(Store db, long judge, String day) throws KtvServer.Failure {
        JsonArray details = new JsonArray();
        for (JsonObject vote : db.table("votes")) {
            if (vote.get("judgeId").getAsLong() == judge && day(vote).equals(day)) {
                JsonObject pk = pk(db, vote.get("pkId").getAsLong());
                JsonObject detail = new JsonObject();
                detail.add("songName", song(db, pk).get("songName"));
                for (int side = 1; side <= 2; side++) {
                    detail.add("playerBase" + side, playerBase(db, player(db, pk, side)));
                    detail.addProperty("p" + side + "SelectNum", votesFor(db, pk.get("pkId").getAsLong(), player(db, pk, side)));
                }
                detail.add("playerId", vote.get("selectPlayerId"));
                detail.addProperty("state", hit(db, vote));
                details.add(detail);
            }
        }
        return details;
    }

    /** The days a judge voted on, newest first. */
    private static List<String> days(Store db, long judge) {
        List<String> days = new ArrayList<String>();
        for (JsonObject vote : db.table("votes")) {
            if (vote.get("judgeId").getAsLong() == judge && !days.contains(day(vote))) {
                days.add(day(vote));
            }
        }
        days.sort((a, b) -> b.compareTo(a));
        return days;
    }

    /** 1 when the vote's singer won the PK, once its result is out; else 0. */
    private static int hit(Store db, JsonObject vote) throws KtvServer.Failure {
        JsonObject pk = pk(db, vote.get("pkId").getAsLong());
        long select = vote.get("selectPlayerId").getAsLong();
        long other = player(db, pk, select == player(db, pk, 1) ? 2 : 1);
        long pkId = pk.get("pkId").getAsLong();
        return resultOut(db, day(pk)) && votesFor(db, pkId, select) > votesFor(db, pkId, other) ? 1 : 0;
    }

    /** The judges who voted for the player in the PK (for player 0: all its judges), as players. */
    private static JsonArray judges(Store db, long pkId, long playerId) throws KtvServer.Failure {
        JsonArray judges = new JsonArray();
        for (JsonObject vote : db.table("votes")) {
            if (vote.get("pkId").getAsLong() == pkId
                    && (playerId == 0 || vote.get("selectPlayerId").getAsLong() == playerId)) {
                judges.add(playerBase(db, vote.get("judgeId").getAsLong()));
            }
        }
        return judges;
    }

    /** Votes on the PK for the player; all of them for -1. */
    private static long votesFor(Store db, long pkId, long playerId) {
        long count = 0;
        for (JsonObject vote : db.table("votes")) {
            if (vote.get("pkId").getAsLong() == pkId
                    && (playerId == -1 || vote.get("selectPlayerId").getAsLong() == playerId)) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject vote(Store db, long judge, long pkId) {
        for (JsonObject vote : db.table("votes")) {
            if (vote.get("judgeId").getAsLong() == judge && vote.get("pkId").getAsLong() == pkId) {
                return vote;
            }
        }
        return null;
    }

    private static int rows(Store db, String table, long judge, long pkId) {
        int count = 0;
        for (JsonObject row : db.table(table)) {
            if (row.get("judgeId").getAsLong() == judge && row.get("pkId").getAsLong() == pkId) {
                count++;
            }
        }
        return count;
    }

    /** 0 none, 1 the judge follows the player, 3 both follow each other, 4 only the player follows. */
    private static int relation(Store db, long judge, long playerId) {
        boolean follows = UserPaths.follows(db, judge, playerId);
        boolean followed = UserPaths.follows(db, playerId, judge);
        return follows && followed ? 3 : follows ? 1 : followed ? 4 : 0;
    }

    /** The player in the app's PlayerBase form. */
    private static JsonObject playerBase(Store db, long playerId) throws KtvServer.Failure {
        find(db, "players", "playerId", playerId);
        return PlayOpusPaths.player(db, playerId);
    }

    private static long player(Store db, JsonObject pk, int side) throws KtvServer.Failure {
        return opus(db, pk, side).get("playerId").getAsLong();
    }

    private static JsonObject opus(Store db, JsonObject pk, int side) throws KtvServer.Failure {
        return find(db, "opuses", "opusId", pk.get("opusId" + side).getAsLong());
    }

    private static JsonObject song(Store db, JsonObject pk) throws KtvServer.Failure {
        return find(db, "songs", "songId", pk.get("songId").getAsLong());
    }

    private static JsonObject pk(Store db, long pkId) throws KtvServer.Failure {
        return find(db, "pks", "pkId", pkId);
    }

    private static JsonObject find(Store db, String table, String field, long value) throws KtvServer.Failure {
        JsonObject row = db.find(table, field, value);
        if (row == null) {
            throw new KtvServer.Failure(SongPaths.NOT_FOUND, "no " + field + " " + value);
        }
        return row;
    }

    /** The day (yyyy-MM-dd) of a PK or vote: its day, or today shifted by its dayOffset. */
    private static String day(JsonObject row) {
        return row.has("day") ? row.get("day").getAsString() : shift(today(), row.get("dayOffset").getAsInt());
    }

    private static boolean resultOut(Store db, String day) {
        String resultTime = db.table("matchConfig").get(0).get("resultTime").getAsString();
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        return day.compareTo(today()) < 0 || (day.equals(today()) && now.compareTo(resultTime) >= 0);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String shift(String day, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(day));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static int between(String from, String to) {
        return (int) Math.round((parse(to).getTime() - parse(from).getTime()) / 86400000.0);
    }

    private static Date parse(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day);
        } catch (ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
    }
}

// Stand-in for the KTV backend: the friend feed's paths (friends' dynamics by page, their comments and gifts, contact import), computed from the store's tables.
package com.zaltatro.ktv.server;

import static com.zaltatro.ktv.android.common.constant.ConfigKeyConstants.*;
import static com.zaltatro.ktv.server.PlayOpusPaths.num;
import static com.zaltatro.ktv.server.PlayOpusPaths.rows;
import static com.zaltatro.ktv.server.PlayOpusPaths.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A player's feed holds the opuses (newest first; feedId is the opus id) of the players he follows
 * (follows {userId, targetId}) and of the app users found among his phone contacts
 * (contactFriends {userId, targetId, contactName}) that he neither follows nor turned down
 * (contactIgnores {userId, targetId}). players may carry a phone number {phone}. Comments, praises
 * and giftsSent are the play page's tables.
 */
class DynamicPaths {

    static void add(KtvServer server) {
        server.route(DYNAMIC_OPUS_LIST, (p, db) -> {
            long me = p.number("playerId");
            Set<Long> friends = new LinkedHashSet<Long>();
            for (JsonObject follow : rows(db, "follows", "userId", me)) {
                friends.add(num(follow, "targetId"));
            }
            List<JsonObject> feed = new ArrayList<JsonObject>();
            for (JsonObject opus : db.table("opuses")) {
                long singer = num(opus, "playerId");
                JsonObject contact = friends.contains(singer) || ignored(db, me, singer) ? null : contact(db, me, singer);
                if (num(opus, "isDel") == 0 && (friends.contains(singer) || contact != null)) {
                    feed.add(event(db, me, opus, contact));
                }
            }
            Collections.sort(feed, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    long at = num(a.getAsJsonObject("opusBaseInfo"), "createTime");
                    long bt = num(b.getAsJsonObject("opusBaseInfo"), "createTime");
                    return at != bt ? Long.compare(bt, at) : Long.compare(num(b, "feedId"), num(a, "feedId"));
                }
            });
            long lastTime = p.number("lastCreateTime");
            long lastFeed = p.number("lastFeedId");
            JsonArray page = new JsonArray();
            for (JsonObject event : feed) {
                long time = num(event.getAsJsonObject("opusBaseInfo"), "createTime");
                boolean after = time < lastTime || (time == lastTime && num(event, "feedId") < lastFeed);
                if ((p.number("type") == 1 || after) && page.size() < p.number("pageSize")) {
                    page.add(event);
                }
            }
            return page;
        });

        server.route(DYNAMIC_COMMENTS, (p, db) -> {
            JsonArray answer = new JsonArray();
            for (long feedId : ids(p.string("feedIds"))) {
                JsonArray comments = new JsonArray();
                for (JsonObject comment : Store.largestFirst(rows(db, "comments", "opusId", feedId), "time")) {
                    if (comments.size() < p.number("count")) {
                        JsonObject item = comment.deepCopy();
                        item.add("nickname", PlayOpusPaths.player(db, num(comment, "playerId")).get("nickname"));
                        comments.add(item);
                    }
                }
                JsonObject info = new JsonObject();
                info.addProperty("feedId", feedId);
                info.add("commentList", comments);
                answer.add(info);
            }
            return answer;
        });

        server.route(DYNAMIC_GIFTS, (p, db) -> {
            JsonArray answer = new JsonArray();
            for (long feedId : ids(p.string("feedIds"))) {
                Set<Long> senders = new LinkedHashSet<Long>();
                for (JsonObject sent : Store.largestFirst(rows(db, "giftsSent", "opusId", feedId), "time")) {
                    if (senders.size() < p.number("count")) {
                        senders.add(num(sent, "playerId"));
                    }
                }
                JsonArray players = new JsonArray();
                for (long sender : senders) {
                    players.add(PlayOpusPaths.player(db, sender));
                }
                JsonObject info = new JsonObject();
                info.addProperty("feedId", feedId);
                info.add("sendGiftPlayer", players);
                answer.add(info);
            }
            return answer;
        });

        server.route(CONTACT_IMPORT, (p, db) -> {
            long me = p.number("playerId");
            int found = 0;
            for (String contact : p.string("contacts").split("\n")) {
                int tab = contact.lastIndexOf('\t');
                String phone = digits(contact.substring(tab + 1));
                for (JsonObject player : db.table("players")) {
                    if (!phone.isEmpty() && phone.equals(digits(str(player, "phone"))) && num(player, "playerId") != me) {
                        found++;
                        if (contact(db, me, num(player, "playerId")) == null) {
                            JsonObject row = new JsonObject();
                            row.addProperty("userId", me);
                            row.addProperty("targetId", num(player, "playerId"));
                            row.addProperty("contactName", tab < 0 ? "" : contact.substring(0, tab));
                            db.table("contactFriends").add(row);
                        }
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", found);
            return answer;
        });

        server.route(CONTACT_IGNORE, (p, db) -> {
            JsonObject row = new JsonObject();
            row.addProperty("userId", p.number("playerId"));
            row.addProperty("targetId", p.number("userId"));
            db.table("contactIgnores").add(row);
            return row;
        });
    }

    private static JsonObject event(Store db, long me, JsonObject opus, JsonObject contact) {
        long opusId = num(opus, "opusId");
        boolean praised = false;
        for (JsonObject praise : rows(db, "praises", "opusId", opusId)) {
            praised |= num(praise, "playerId") == me;
        }
        JsonObject event = new JsonObject();
        event.add("eventPlayer", PlayOpusPaths.player(db, num(opus, "playerId")));
        event.add("opusBaseInfo", PlayOpusPaths.baseInfo(db, opus));
        event.addProperty("feedId", opusId);
        event.addProperty("commentNum", rows(db, "comments", "opusId", opusId).size());
        event.addProperty("praiseNum", rows(db, "praises", "opusId", opusId).size());
        event.addProperty("sendGiftNum", PlayOpusPaths.giftCount(db, opusId));
        event.addProperty("listenNum", num(opus, "listenNum"));
        event.addProperty("hasPraise", praised);
        event.addProperty("isPhoneContact", contact == null ? 0 : 1);
        event.addProperty("phoneContactNickname", str(contact, "contactName"));
        return event;
    }

    private static JsonObject contact(Store db, long me, long player) {
        return pair(db, "contactFriends", me, player);
    }

    private static boolean ignored(Store db, long me, long player) {
        return pair(db, "contactIgnores", me, player) != null;
    }

    /** The row of the table that links me to the player (userId, targetId); null when none does. */
    private static JsonObject pair(Store db, String table, long me, long player) {
        for (JsonObject row : rows(db, table, "userId", me)) {
            if (num(row, "targetId") == player) {
                return row;
            }
        }
        return null;
    }

    private static List<Long> ids(String list) throws KtvServer.Failure {
        List<Long> ids = new ArrayList<Long>();
        for (String id : list.split(",")) {
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                throw new KtvServer.Failure(KtvServer.BAD_PARAM, "bad id " + id);
            }
        }
        return ids;
    }

    private static String digits(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }
}

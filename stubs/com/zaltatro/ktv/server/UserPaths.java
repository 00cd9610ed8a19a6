// Stand-in for the KTV backend: the user-centre paths (follow, unfollow), computed from the store's tables.
package com.zaltatro.ktv.server;

import static com.zaltatro.ktv.android.common.constant.ConfigKeyConstants.*;

import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * Tables: follows {userId, targetId} (userId follows targetId), blacklist {userId, blockedId}
 * (userId has blocked blockedId). The params: playerId (the signed-in user), userId (the other one).
 */
class UserPaths {

    /** The other user has blocked the signed-in one. */
    static final int BLOCKED_BY_TARGET = 31701;
    /** The signed-in user follows as many users as allowed. */
    static final int FOLLOW_LIMIT_REACHED = 31703;
    /** The signed-in user has blocked the other one. */
    static final int TARGET_BLOCKED = 31704;
    /** The other user has as many fans as allowed. */
    static final int FANS_LIMIT_REACHED = 31712;

    static final int MAX_FOLLOWS = 2000;
    static final int MAX_FANS = 10000;

    static void add(KtvServer server) {
        server.route(USER_FOLLOW, (p, db) -> {
            long me = p.number("playerId");
            long target = p.number("userId");
            if (has(db, "blacklist", "userId", target, "blockedId", me)) {
                throw new KtvServer.Failure(BLOCKED_BY_TARGET, "blocked by " + target);
            }
            if (has(db, "blacklist", "userId", me, "blockedId", target)) {
                throw new KtvServer.Failure(TARGET_BLOCKED, "blocked " + target);
            }
            if (!follows(db, me, target)) {
                if (count(db, "userId", me) >= MAX_FOLLOWS) {
                    throw new KtvServer.Failure(FOLLOW_LIMIT_REACHED, "too many follows");
                }
                if (count(db, "targetId", target) >= MAX_FANS) {
                    throw new KtvServer.Failure(FANS_LIMIT_REACHED, "too many fans");
                }
                JsonObject follow = new JsonObject();
                follow.addProperty("userId", me);
                follow.addProperty("targetId", target);
                db.table("follows").add(follow);
            }
            return relation(db, me, target);
        });

        server.route(USER_UNFOLLOW, (p, db) -> {
            long me = p.number("playerId");
            long target = p.number("userId");
            for (Iterator<JsonObject> rows = db.table("follows").iterator(); rows.hasNext(); ) {
                JsonObject row = rows.next();
                if (row.get("userId").getAsLong() == me && row.get("targetId").getAsLong() == target) {
                    rows.remove();
                }
            }
            return relation(db, me, target);
        });
    }

    private static JsonObject relation(Store db, long me, long target) {
        JsonObject answer = new JsonObject();
        answer.addProperty("mutualFollow", follows(db, me, target) && follows(db, target, me) ? 1 : 0);
        return answer;
    }

    static boolean follows(Store db, long user, long target) {
        return has(db, "follows", "userId", user, "targetId", target);
    }

    private static boolean has(Store db, String table, String field1, long value1, String field2, long value2) {
        for (JsonObject row : db.table(table)) {
            if (row.get(field1).getAsLong() == value1 && row.get(field2).getAsLong() == value2) {
                return true;
            }
        }
        return false;
    }

    private static int count(Store db, String field, long value) {
        int n = 0;
        for (JsonObject row : db.table("follows")) {
            if (row.get(field).getAsLong() == value) {
                n++;
            }
        }
        return n;
    }
}

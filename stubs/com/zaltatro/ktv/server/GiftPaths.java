// Stand-in for the KTV backend: the gift, K-bean wallet and recharge paths, computed from the store's tables.
package com.zaltatro.ktv.server;

import static com.zaltatro.ktv.android.common.constant.ConfigKeyConstants.*;
import static com.zaltatro.ktv.server.PlayOpusPaths.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tables: giftCategories {category, title, store (1: lists the player's stored gifts)}; gifts {id, category, name, img, tagImg, price, hot};
 * giftStore {playerId, giftId, couponNum, expireAt (ms, 0: never)}, the gifts a player holds;
 * freeGifts {playerId, giftId, num}, the free (price 0) gifts a player may still send; giftsSent
 * {playerId, opusId, giftId, num, coin, time}; freeTasks {title, kb}; rechargeOrders {orderId,
 * playerId, channel, money (yuan), kcoin, giveKB, status (1 paid, 2 not paid, 0 failed), exInfo,
 * time}; rechargeSettings, one row {description}. The balances are the wallets {playerId, kbean,
 * kcoin} that the withdraw paths change too: a paid gift to one of the opuses {opusId, playerId}
 * earns its singer the coins as K-beans, an earnings row of type 1. The K-bean page also reads
 * the withdraw paths' withdrawSettings, withdrawAccounts, withdrawals, exchanges, earnings and
 * fanContributions, and the players {playerId, nickName, avatarUrl} of the fans.
 */
class GiftPaths {

    /** The sender's coins do not cover the gifts. */
    static final int BALANCE_TOO_LOW = 2801;
    /** The sender holds fewer of the free or stored gift than sent. */
    static final int GIFTS_TOO_FEW = 2802;
    /** No such gift or order. */
    static final int NOT_FOUND = 2804;

    /** Coins a yuan buys. */
    static final int COINS_PER_YUAN = 100;

    private static final long HOUR = 3600 * 1000L;

    static void add(KtvServer server) {
        server.route(GIFT_LIST, (p, db) -> {
            long player = p.number("playerId");
            long page = p.number("page");
            long count = p.number("count");
            JsonArray list = new JsonArray();
            for (JsonObject category : db.table("giftCategories")) {
                List<JsonObject> gifts = new ArrayList<JsonObject>();
                for (JsonObject gift : db.table("gifts")) {
                    if (gift.get("category").equals(category.get("category"))) {
                        gifts.add(gift);
                    }
                }
                JsonObject all = new JsonObject();
                all.addProperty("time", now());
                all.add("title", category.get("title"));
                all.add("giftList", category.get("store").getAsInt() != 0 ? stored(db, player) : Store.page(gifts, page - 1, count));
                list.add(all);
            }
            return Store.list("list", list);
        });

        server.route(GIFT_FREE_NUM, (p, db) -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : db.table("freeGifts")) {
                if (row.get("playerId").getAsLong() == p.number("playerId") && row.get("num").getAsInt() > 0) {
                    JsonObject num = new JsonObject();
                    num.add("giftId", row.get("giftId"));
                    num.add("num", row.get("num"));
                    list.add(num);
                }
            }
            return Store.list("list", list);
        });

        server.route(GIFT_SEND, (p, db) -> {
            long player = p.number("playerId");
            long num = p.number("num");
            JsonObject gift = db.find("gifts", "id", p.number("giftId"));
            if (gift == null || num <= 0) {
                throw new KtvServer.Failure(NOT_FOUND, "没有这个礼物");
            }
            long coin = 0;
            if (p.number("isFree") != 0) {
                take(held(db, "giftStore", player, gift), "couponNum", num);
            } else if (gift.get("price").getAsLong() == 0) {
                take(held(db, "freeGifts", player, gift), "num", num);
            } else {
                JsonObject wallet = wallet(db, player);
                coin = gift.get("price").getAsLong() * num;
                if (wallet.get("kcoin").getAsLong() < coin) {
                    throw new KtvServer.Failure(BALANCE_TOO_LOW, "唱币余额不足");
                }
                wallet.addProperty("kcoin", wallet.get("kcoin").getAsLong() - coin);
                JsonObject opus = db.find("opuses", "opusId", p.number("opusId"));
                if (opus != null) {
                    // the opus's singer earns the coins as K-beans
                    JsonObject earned = wallet(db, opus.get("playerId").getAsLong());
                    earned.addProperty("kbean", earned.get("kbean").getAsLong() + coin);
                    JsonObject earning = new JsonObject();
                    earning.add("playerId", opus.get("playerId"));
                    earning.addProperty("type", 1);
                    earning.addProperty("kNum", coin);
                    earning.addProperty("time", now());
                    db.table("earnings").add(earning);
                }
            }
            JsonObject sent = new JsonObject();
            sent.addProperty("playerId", player);
            sent.addProperty("opusId", p.number("opusId"));
            sent.add("giftId", gift.get("id"));
            sent.addProperty("num", num);
            sent.addProperty("coin", coin);
            sent.addProperty("time", now());
            db.table("giftsSent").add(sent);
            return new JsonPrimitive(true);
        });

        server.route(MY_PROPERTY, (p, db) -> {
            JsonObject answer = new JsonObject();
            answer.add("totalKb", wallet(db, p.number("playerId")).get("kcoin"));
            return answer;
        });

        server.route(GIFT_FREE_MONEY, (p, db) -> {
            JsonArray list = new JsonArray();
            for (JsonObject task : db.table("freeTasks")) {
                list.add(task);
            }
            return Store.list("list", list);
        });

        server.route(MY_KBEAN, (p, db) -> {
            long player = p.number("playerId");
            JsonObject settings = db.table("withdrawSettings").get(0);
            String[] rate = settings.get("rate").getAsString().split(":");
            JsonObject account = db.find("withdrawAccounts", "playerId", player);
            long frozen = account == null ? 0 : Math.max(0, account.get("frozenUntil").getAsLong() - now());
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            int drawn = 0;
            for (JsonObject row : db.table("withdrawals")) {
                drawn += row.get("playerId").getAsLong() == player && day(row).startsWith(month) ? 1 : 0;
            }
            long total = 0;
            long todays = 0;
            for (JsonObject row : db.table("earnings")) {
                if (row.get("playerId").getAsLong() == player) {
                    total += row.get("kNum").getAsLong();
                    todays += day(row).equals(today) ? row.get("kNum").getAsLong() : 0;
                }
            }
            JsonArray top = new JsonArray();
            for (JsonElement element : Store.page(Store.largestFirst(rows(db, "fanContributions", "playerId", player), "kNum"), 0, 3)) {
                JsonObject row = element.getAsJsonObject();
                JsonObject fanPlayer = db.find("players", "playerId", row.get("fanId").getAsLong());
                JsonObject base = new JsonObject();
                base.add("playerId", row.get("fanId"));
                base.add("nickname", fanPlayer.get("nickName"));
                base.add("headImg", fanPlayer.get("avatarUrl"));
                JsonObject fan = new JsonObject();
                fan.add("playerBase", base);
                fan.add("kNum", row.get("kNum"));
                top.add(fan);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("playerId", player);
            answer.add("kNum", wallet(db, player).get("kbean"));
            answer.addProperty("frozen", frozen > 0 ? 1 : 0);
            answer.addProperty("remainTime", (frozen + 999) / 1000);
            answer.addProperty("isBlack", account == null ? 0 : account.get("blackList").getAsInt());
            answer.addProperty("lowestKNum", settings.get("lowestMoney").getAsLong() * Long.parseLong(rate[0]) / Long.parseLong(rate[1]));
            answer.add("allowCount", settings.get("allowCount"));
            answer.addProperty("drawCount", drawn);
            answer.addProperty("nowKNum", todays);
            answer.addProperty("totalKNum", total);
            answer.add("withdrawFansList", top);
            answer.addProperty("commonQue", ConfigKeyHelper.getValue(KBEAN_COMMON_QUESTION));
            return answer;
        });

        server.route(RECHARGE_ALIPAY_INFO, (p, db) -> payInfo(order(db, p, "ALIPAY")));
        server.route(RECHARGE_CREATE_ORDER, (p, db) -> payInfo(order(db, p, p.string("channel"))));

        server.route(RECHARGE_UNIONPAY_INFO, (p, db) -> {
            JsonObject order = findOrder(db, p.string("orderId"));
            if (order.get("playerId").getAsLong() != p.number("playerId")) {
                throw new KtvServer.Failure(NOT_FOUND, "没有这个订单");
            }
            JsonObject answer = new JsonObject();
            answer.add("orderId", order.get("orderId"));
            answer.addProperty("param", "tn=" + order.get("orderId").getAsString() + "&payType=" + p.number("payType"));
            return answer;
        });

        server.route(RECHARGE_WECHAT_PAY, (p, db) -> {
            JsonObject order = order(db, p, "WXAPP");
            JsonObject params = new JsonObject();
            params.addProperty("prepayid", "wx" + order.get("orderId").getAsString());
            params.add("total_fee", order.get("money"));
            JsonObject answer = new JsonObject();
            answer.add("orderId", order.get("orderId"));
            answer.addProperty("params", params.toString());
            return answer;
        });

        server.route(RECHARGE_ORDER_STATUS, (p, db) -> {
            JsonObject answer = new JsonObject();
            answer.add("status", findOrder(db, p.string("orderId")).get("status"));
            return answer;
        });

        server.route(RECHARGE_RECORDS, (p, db) -> {
            JsonArray list = new JsonArray();
            for (JsonObject order : mine(db, "rechargeOrders", p)) {
                JsonObject record = new JsonObject();
                record.add("payTypeName", order.get("channel"));
                record.add("totalKB", order.get("kcoin"));
                record.addProperty("money", order.get("money").getAsString());
                record.add("giveKB", order.get("giveKB"));
                record.add("status", order.get("status"));
                record.addProperty("createDate", day(order));
                record.add("orderIdFM", order.get("orderId"));
                record.add("serialNum", order.get("orderId"));
                list.add(record);
            }
            JsonObject answer = new JsonObject();
            answer.add("description", db.table("rechargeSettings").get(0).get("description"));
            answer.add("list", list);
            return answer;
        });

        server.route(WITHDRAW_EXCHANGE_LIST, (p, db) -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : mine(db, "exchanges", p)) {
                JsonObject record = record(row);
                record.add("kbNum", row.get("kcoin"));
                record.addProperty("status", 1);
                list.add(record);
            }
            return Store.list("withdrawExchangeList", list);
        });

        server.route(WITHDRAW_LIST, (p, db) -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : mine(db, "withdrawals", p)) {
                JsonObject record = record(row);
                record.addProperty("money", row.get("money").getAsString());
                list.add(record);
            }
            return Store.list("withdrawList", list);
        });
    }

    /** The gifts the player holds and that have not run out, as the panel's last category lists them. */
    private static JsonArray stored(Store db, long player) {
        JsonArray list = new JsonArray();
        for (JsonObject row : db.table("giftStore")) {
            long expireAt = row.get("expireAt").getAsLong();
            JsonObject gift = db.find("gifts", "id", row.get("giftId").getAsLong());
            if (row.get("playerId").getAsLong() == player && row.get("couponNum").getAsInt() > 0
                    && (expireAt == 0 || expireAt > now()) && gift != null) {
                JsonObject held = gift.deepCopy();
                held.addProperty("isFree", 1);
                held.add("couponNum", row.get("couponNum"));
                held.addProperty("warehouseDuration", expireAt == 0 ? 0 : 1);
                held.addProperty("leftHours", expireAt == 0 ? 0 : (expireAt - now() + HOUR - 1) / HOUR);
                list.add(held);
            }
        }
        return list;
    }

    /** The player's row of the gift in the table, or null. */
    private static JsonObject held(Store db, String table, long player, JsonObject gift) {
        for (JsonObject row : db.table(table)) {
            if (row.get("playerId").getAsLong() == player && row.get("giftId").equals(gift.get("id"))
                    && (!row.has("expireAt") || row.get("expireAt").getAsLong() == 0 || row.get("expireAt").getAsLong() > now())) {
                return row;
            }
        }
        return null;
    }

    private static void take(JsonObject row, String field, long num) throws KtvServer.Failure {
        if (row == null || row.get(field).getAsLong() < num) {
            throw new KtvServer.Failure(GIFTS_TOO_FEW, "礼物数量不足");
        }
        row.addProperty(field, row.get(field).getAsLong() - num);
    }

    /** A new order, not paid, of the money (yuan) the request names. */
    private static JsonObject order(Store db, KtvServer.Params p, String channel) throws KtvServer.Failure {
        long money = p.number("money");
        if (money <= 0) {
            throw new KtvServer.Failure(KtvServer.BAD_PARAM, "money must be above 0");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", now() + String.format("%04d", db.table("rechargeOrders").size() + 1));
        order.addProperty("playerId", p.number("playerId"));
        order.addProperty("channel", channel);
        order.addProperty("money", money);
        order.addProperty("kcoin", money * COINS_PER_YUAN);
        order.addProperty("giveKB", 0);
        order.addProperty("status", 2);
        order.addProperty("exInfo", p.values.containsKey("exInfo") ? p.string("exInfo") : "");
        order.addProperty("time", now());
        db.table("rechargeOrders").add(order);
        return order;
    }

    private static JsonObject payInfo(JsonObject order) {
        JsonObject answer = new JsonObject();
        answer.add("orderId", order.get("orderId"));
        answer.addProperty("param", "out_trade_no=" + order.get("orderId").getAsString() + "&total_fee=" + order.get("money").getAsString());
        return answer;
    }

    private static JsonObject findOrder(Store db, String orderId) throws KtvServer.Failure {
        for (JsonObject order : db.table("rechargeOrders")) {
            if (order.get("orderId").getAsString().equals(orderId)) {
                return order;
            }
        }
        throw new KtvServer.Failure(NOT_FOUND, "没有这个订单");
    }

    /** The page (params page from 1 and pageSize) of the player's rows of the table, newest first. */
    private static List<JsonObject> mine(Store db, String table, KtvServer.Params p) throws KtvServer.Failure {
        List<JsonObject> page = new ArrayList<JsonObject>();
        for (JsonElement row : Store.page(Store.largestFirst(rows(db, table, "playerId", p.number("playerId")), "time"),
                p.number("page") - 1, p.number("pageSize"))) {
            page.add(row.getAsJsonObject());
        }
        return page;
    }

    /** An exchange or withdraw row as a history record. */
    private static JsonObject record(JsonObject row) {
        JsonObject record = new JsonObject();
        record.add("kNum", row.get("kbean"));
        record.addProperty("createTime", day(row));
        record.addProperty("serialNum", row.get("time").getAsString());
        return record;
    }

    private static String day(JsonObject row) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(row.get("time").getAsLong()));
    }

    /** The player's wallet, made on first use. */
    private static JsonObject wallet(Store db, long player) {
        JsonObject w = db.find("wallets", "playerId", player);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("playerId", player);
            w.addProperty("kbean", 0);
            w.addProperty("kcoin", 0);
            db.table("wallets").add(w);
        }
        return w;
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}

// Stand-in for the KTV backend: the withdraw, exchange and security-setting paths, computed from the store's tables.
package com.zaltatro.ktv.server;

import static com.zaltatro.ktv.android.common.constant.ConfigKeyConstants.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Tables: withdrawAccounts {playerId, phone, pwd (the SHA-256 hex the app's PasswordEncryptor
 * sends), tries (password tries left), frozenUntil (ms), realName, certNo, alipay, authTarget (of
 * the Alipay sign last issued), blackList (0/1), devices (encoded device ids that passed a phone
 * check), grantUntil (ms: until then a phone, password or identity check lets the player change
 * phone, password or Alipay)}, made on first use; wallets {playerId, kbean, kcoin}; smsCodes
 * {playerId, phone, code, sentAt}; withdrawals {playerId, money, kbean, time}; exchanges
 * {playerId, kcoin, kbean, time}; earnings {playerId, type, kNum, time}; fanContributions
 * {playerId, fanId, kNum} (the fan: a row of players); withdrawSettings, one row {lowestMoney,
 * limitMoney and allowCount (a month's withdraw money and count), rate ("K-beans:yuan"),
 * exchangeRate ("K-beans:coins"), exchangeLimit (coins at most per exchange), maxTries,
 * freezeHours, codeMinutes (an SMS code's life)}.
 */
class WithdrawPaths {

    /** Errcode of a request the player's account state does not allow. */
    static final int REFUSED = 3;

    private static final long MINUTE = 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void add(KtvServer server) {
        server.route(WITHDRAW_SAFE_STEP, (p, db) -> {
            JsonObject a = account(db, p);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", a.get("blackList").getAsInt() == 0 ? 1 : 2);
            answer.add("mobileStatus", a.get("phone"));
            answer.addProperty("pwdStatus", has(a, "pwd") ? 1 : 0);
            answer.addProperty("authStatus", has(a, "certNo") ? 1 : 0);
            answer.add("alipayStatus", a.get("alipay"));
            answer.add("cardName", a.get("realName"));
            String cert = text(a, "certNo");
            answer.addProperty("cardId", cert.isEmpty() ? "" : cert.substring(0, 4) + "**********" + cert.substring(14));
            return answer;
        });

        server.route(WITHDRAW_GET_VERIFICATION_CODE, (p, db) -> {
            JsonObject a = account(db, p);
            String phone = p.values.containsKey("mobilePhone") ? p.string("mobilePhone") : text(a, "phone");
            JsonObject sent = code(db, a, phone);
            if (!phone.matches("1\\d{10}") || sent != null && now() - sent.get("sentAt").getAsLong() < MINUTE) {
                return status(0);
            }
            db.table("smsCodes").remove(sent);
            JsonObject row = new JsonObject();
            row.add("playerId", a.get("playerId"));
            row.addProperty("phone", phone);
            row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            row.addProperty("sentAt", now());
            db.table("smsCodes").add(row);
            System.out.println("SMS to " + phone + ": code " + row.get("code").getAsString());
            return status(1);
        });

        server.route(WITHDRAW_MOBILE_BINDED_VALID, (p, db) -> {
            String phone = p.string("mobileNum");
            return status(!phone.matches("1\\d{10}") ? 0 : holder(db, "phone", phone) != null ? 2 : 1);
        });

        server.route(WITHDRAW_SAVE_MOBILE_PHONE, (p, db) -> {
            JsonObject a = account(db, p);
            String phone = p.string("phoneNum");
            if (has(a, "phone") && !granted(a)) {
                throw new KtvServer.Failure(REFUSED, "请先验证已绑定手机");
            }
            if (holder(db, "phone", phone) != null) {
                return status(4);
            }
            int checked = checkCode(db, a, phone, p.string("validNum"));
            if (checked != 0) {
                return status(checked == 1 ? 2 : 3);
            }
            a.addProperty("phone", phone);
            a.getAsJsonArray("devices").add(p.string("imeiStr"));
            a.addProperty("grantUntil", 0);
            return status(1);
        });

        server.route(WITHDRAW_MOBILE_VALID, (p, db) -> {
            JsonObject a = account(db, p);
            int checked = checkCode(db, a, text(a, "phone"), p.string("validNum"));
            if (checked == 0) {
                a.getAsJsonArray("devices").add(p.string("imeiStr"));
                grant(a);
            }
            return status(checked == 0 ? 1 : checked == 1 ? 0 : 2);
        });

        server.route(WITHDRAW_SAVE_PWD, (p, db) -> {
            JsonObject a = account(db, p);
            if (!has(a, "phone") || has(a, "pwd") && !granted(a)) {
                return type(0);
            }
            a.addProperty("pwd", p.string("password"));
            a.add("tries", settings(db).get("maxTries"));
            a.addProperty("grantUntil", 0);
            return type(1);
        });

        server.route(WITHDRAW_VALID_PWD, (p, db) -> {
            JsonObject a = account(db, p);
            JsonObject answer = new JsonObject();
            if (frozenFor(a) > 0) {
                answer.addProperty("status", 2);
            } else if (checkPassword(db, a, p.string("original"))) {
                grant(a);
                answer.addProperty("status", 1);
            } else {
                answer.addProperty("status", 0);
                answer.add("allowNum", a.get("tries"));
                if (frozenFor(a) > 0) {
                    answer.addProperty("allowNum", 0);
                }
            }
            return answer;
        });

        server.route(WITHDRAW_VALID_REAL_NAME, (p, db) -> {
            JsonObject a = account(db, p);
            boolean same = has(a, "certNo") && text(a, "certNo").equalsIgnoreCase(p.string("certNo"))
                    && text(a, "realName").equals(p.string("name").trim());
            if (same) {
                grant(a);
            }
            return status(same ? 1 : 0);
        });

        server.route(WITHDRAW_REAL_NAME_AUTH, (p, db) -> {
            JsonObject a = account(db, p);
            String cert = p.string("certNo").toUpperCase();
            String name = p.string("name").trim();
            if (!has(a, "phone")) {
                throw new KtvServer.Failure(REFUSED, "实名认证需要先绑定手机");
            }
            if (has(a, "certNo")) {
                throw new KtvServer.Failure(REFUSED, "已完成实名认证");
            }
            if (name.isEmpty() || !validCert(cert)) {
                throw new KtvServer.Failure(REFUSED, "姓名或身份证号码有误");
            }
            if (holder(db, "certNo", cert) != null) {
                throw new KtvServer.Failure(REFUSED, "该身份证已被认证");
            }
            a.addProperty("realName", name);
            a.addProperty("certNo", cert);
            return new JsonObject();
        });

        server.route(WITHDRAW_ALIPAY_AUTH_SIGN, (p, db) -> {
            JsonObject a = account(db, p);
            if (!has(a, "phone")) {
                throw new KtvServer.Failure(REFUSED, "绑定支付宝需要先绑定手机");
            }
            a.addProperty("authTarget", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
            JsonObject answer = new JsonObject();
            answer.addProperty("sign", "apiname=com.alipay.account.auth&auth_type=AUTHACCOUNT&target_id="
                    + text(a, "authTarget"));
            return answer;
        });

        // the auth code is "<target_id>.<the Alipay account in Base64>", as the Alipay stand-in makes it
        server.route(WITHDRAW_ALIPAY_AUTH_RETURN, (p, db) -> {
            JsonObject a = account(db, p);
            String[] code = p.string("auth_code").split("\\.");
            if (code.length != 2 || !has(a, "authTarget") || !code[0].equals(text(a, "authTarget"))) {
                return status(0);
            }
            String alipay = new String(Base64.getDecoder().decode(code[1]), StandardCharsets.UTF_8);
            JsonObject holder = holder(db, "alipay", alipay);
            if (holder != null && holder != a) {
                return status(2);
            }
            a.addProperty("alipay", alipay);
            a.addProperty("authTarget", "");
            return status(1);
        });

        server.route(WITHDRAW_UNBUNDLING_ALIPAY, (p, db) -> {
            JsonObject a = account(db, p);
            if (!has(a, "alipay") || !granted(a)) {
                return status(0);
            }
            a.addProperty("alipay", "");
            a.addProperty("grantUntil", 0);
            return status(1);
        });

        server.route(WITHDRAW_INFO, (p, db) -> {
            JsonObject a = account(db, p);
            JsonObject s = settings(db);
            long[] rate = rate(s, "rate");
            long total = wallet(db, a).get("kbean").getAsLong() * rate[1] / rate[0];
            long[] month = month(db, a);
            JsonObject answer = new JsonObject();
            answer.add("lowestMoney", s.get("lowestMoney"));
            answer.add("limitMoney", s.get("limitMoney"));
            answer.add("allowCount", s.get("allowCount"));
            answer.addProperty("totalNum", total);
            answer.add("alipayNum", a.get("alipay"));
            answer.addProperty("allowNum", month[1] >= s.get("allowCount").getAsLong() ? 0
                    : Math.max(0, Math.min(total, s.get("limitMoney").getAsLong() - month[0])));
            answer.add("rate", s.get("rate"));
            return answer;
        });

        server.route(WITHDRAW_SUBMIT, (p, db) -> {
            JsonObject a = account(db, p);
            JsonObject s = settings(db);
            long num = p.number("num");
            JsonObject answer = new JsonObject();
            int status = gate(db, a, p, has(a, "certNo") && has(a, "alipay"), answer, 8, 7, 5, 6, 3);
            if (status == 0) {
                long[] rate = rate(s, "rate");
                long cost = num * rate[0] / rate[1];
                long[] month = month(db, a);
                JsonObject wallet = wallet(db, a);
                if (num < s.get("lowestMoney").getAsLong()) {
                    status = 7;
                } else if (month[1] >= s.get("allowCount").getAsLong() || month[0] + num > s.get("limitMoney").getAsLong()) {
                    status = 4;
                } else if (cost > wallet.get("kbean").getAsLong()) {
                    status = 2;
                } else {
                    wallet.addProperty("kbean", wallet.get("kbean").getAsLong() - cost);
                    JsonObject row = new JsonObject();
                    row.add("playerId", a.get("playerId"));
                    row.addProperty("money", num);
                    row.addProperty("kbean", cost);
                    row.addProperty("time", now());
                    db.table("withdrawals").add(row);
                    status = 1;
                }
            }
            answer.addProperty("status", status);
            return answer;
        });

        server.route(EXCHANGE_INFO, (p, db) -> {
            JsonObject a = account(db, p);
            JsonObject s = settings(db);
            long[] rate = rate(s, "exchangeRate");
            long coins = wallet(db, a).get("kbean").getAsLong() * rate[1] / rate[0];
            long limit = s.get("exchangeLimit").getAsLong();
            JsonObject answer = new JsonObject();
            answer.addProperty("allow_kcoin", Math.min(coins, limit));
            answer.addProperty("allow_kcoin_type", coins > limit ? 1 : 2);
            answer.add("rate", s.get("exchangeRate"));
            return answer;
        });

        server.route(EXCHANGE_CB, (p, db) -> {
            JsonObject a = account(db, p);
            JsonObject s = settings(db);
            long amount = p.number("amount");
            JsonObject answer = new JsonObject();
            int result = gate(db, a, p, true, answer, 4, 7, 3, 6, 5);
            if (result == 0) {
                long[] rate = rate(s, "exchangeRate");
                long cost = (amount * rate[0] + rate[1] - 1) / rate[1];
                JsonObject wallet = wallet(db, a);
                if (amount <= 0 || amount > s.get("exchangeLimit").getAsLong() || cost > wallet.get("kbean").getAsLong()) {
                    result = 2;
                } else {
                    wallet.addProperty("kbean", wallet.get("kbean").getAsLong() - cost);
                    wallet.addProperty("kcoin", wallet.get("kcoin").getAsLong() + amount);
                    JsonObject row = new JsonObject();
                    row.add("playerId", a.get("playerId"));
                    row.addProperty("kcoin", amount);
                    row.addProperty("kbean", cost);
                    row.addProperty("time", now());
                    db.table("exchanges").add(row);
                    answer.addProperty("changeNum", amount);
                    answer.add("totalKcoin", wallet.get("kcoin"));
                    result = 1;
                }
            }
            answer.addProperty("result", result);
            return answer;
        });

        KtvServer.Route check = (p, db) -> {
            JsonObject a = account(db, p);
            JsonObject answer = new JsonObject();
            long frozen = frozenFor(a);
            answer.addProperty("status", a.get("blackList").getAsInt() != 0 ? 4 : frozen > 0 ? 3 : 1);
            answer.addProperty("remainTime", (frozen + 999) / 1000);
            answer.add("mobileNum", a.get("phone"));
            answer.addProperty("mobileStatus", has(a, "phone") ? 1 : 0);
            answer.addProperty("passwordStatus", has(a, "pwd") ? 1 : 0);
            answer.addProperty("cardStatus", has(a, "certNo") ? 1 : 0);
            answer.addProperty("alipayStatus", has(a, "alipay") ? 1 : 0);
            return answer;
        };
        server.route(WITHDRAW_CHECK, check);
        server.route(EXCHANGE_CHECK, check);

        server.route(WITHDRAW_KNUM, (p, db) -> {
            long player = p.number("playerId");
            List<JsonObject> mine = new ArrayList<JsonObject>();
            long monthSum = 0;
            long total = 0;
            for (JsonObject row : db.table("earnings")) {
                if (row.get("playerId").getAsLong() == player) {
                    mine.add(row);
                    total += row.get("kNum").getAsLong();
                    monthSum += thisMonth(row) ? row.get("kNum").getAsLong() : 0;
                }
            }
            JsonArray records = new JsonArray();
            for (JsonObject row : Store.largestFirst(mine, "time")) {
                JsonObject record = new JsonObject();
                record.add("type", row.get("type"));
                record.add("kNum", row.get("kNum"));
                record.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(row.get("time").getAsLong())));
                records.add(record);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("monthKNum", monthSum);
            answer.addProperty("totalKNum", total);
            answer.add("withdrawKNumList", records);
            return answer;
        });

        server.route(WITHDRAW_FANS_LIST, (p, db) -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : Store.largestFirst(PlayOpusPaths.rows(db, "fanContributions", "playerId", p.number("playerId")), "kNum")) {
                JsonObject fanPlayer = db.find("players", "playerId", row.get("fanId").getAsLong());
                JsonObject base = new JsonObject();
                base.add("playerId", row.get("fanId"));
                base.add("nickname", fanPlayer.get("nickName"));
                base.add("sex", fanPlayer.get("gender"));
                base.add("headImg", fanPlayer.get("avatarUrl"));
                JsonObject fan = new JsonObject();
                fan.add("playerBase", base);
                fan.add("kNum", row.get("kNum"));
                list.add(fan);
            }
            return Store.list("withdrawFansList", list);
        });
    }

    /**
     * The checks a withdraw or an exchange passes first, in order: black list, the security steps
     * done, frozen (remainTime: seconds left), a device that passed a phone check, the password
     * (remainTime: tries left). The answer code of the first that fails, or 0.
     */
    private static int gate(Store db, JsonObject a, KtvServer.Params p, boolean stepsDone, JsonObject answer,
            int black, int steps, int frozen, int device, int password) throws KtvServer.Failure {
        if (a.get("blackList").getAsInt() != 0) {
            return black;
        }
        if (!has(a, "phone") || !has(a, "pwd") || !stepsDone) {
            return steps;
        }
        if (frozenFor(a) > 0) {
            answer.addProperty("remainTime", (frozenFor(a) + 999) / 1000);
            return frozen;
        }
        boolean known = false;
        for (JsonElement id : a.getAsJsonArray("devices")) {
            known |= id.getAsString().equals(p.string("imeiStr"));
        }
        if (!known) {
            return device;
        }
        String plain = new String(Base64.getDecoder().decode(p.string("password")), StandardCharsets.UTF_8);
        if (!checkPassword(db, a, sha256(plain))) {
            answer.addProperty("remainTime", frozenFor(a) > 0 ? 0 : a.get("tries").getAsInt());
            return password;
        }
        return 0;
    }

    /** Whether the encrypted password is the player's; a wrong one takes a try, the last freezes. */
    private static boolean checkPassword(Store db, JsonObject a, String encrypted) {
        JsonObject s = settings(db);
        if (has(a, "pwd") && text(a, "pwd").equals(encrypted)) {
            a.add("tries", s.get("maxTries"));
            return true;
        }
        a.addProperty("tries", a.get("tries").getAsInt() - 1);
        if (a.get("tries").getAsInt() <= 0) {
            a.add("tries", s.get("maxTries"));
            a.addProperty("frozenUntil", now() + s.get("freezeHours").getAsLong() * 60 * MINUTE);
        }
        return false;
    }

    /** 0 when the code is the one last sent to the phone for the player (it is used up), 1 wrong, 2 expired. */
    private static int checkCode(Store db, JsonObject a, String phone, String code) {
        JsonObject sent = code(db, a, phone);
        if (sent == null || !sent.get("code").getAsString().equals(code)) {
            return 1;
        }
        db.table("smsCodes").remove(sent);
        return now() - sent.get("sentAt").getAsLong() > settings(db).get("codeMinutes").getAsLong() * MINUTE ? 2 : 0;
    }

    private static JsonObject code(Store db, JsonObject a, String phone) {
        for (JsonObject row : db.table("smsCodes")) {
            if (row.get("playerId").equals(a.get("playerId")) && row.get("phone").getAsString().equals(phone)) {
                return row;
            }
        }
        return null;
    }

    /** Checksum of an 18-character resident identity number (ISO 7064 MOD 11-2). */
    private static boolean validCert(String cert) {
        if (!cert.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (cert.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == cert.charAt(17);
    }

    /** The player's account row, made on first use. */
    private static JsonObject account(Store db, KtvServer.Params p) throws KtvServer.Failure {
        long player = p.number("playerId");
        JsonObject a = db.find("withdrawAccounts", "playerId", player);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("playerId", player);
            for (String field : new String[] {"phone", "pwd", "realName", "certNo", "alipay", "authTarget"}) {
                a.addProperty(field, "");
            }
            a.add("tries", settings(db).get("maxTries"));
            a.addProperty("frozenUntil", 0);
            a.addProperty("blackList", 0);
            a.add("devices", new JsonArray());
            a.addProperty("grantUntil", 0);
            db.table("withdrawAccounts").add(a);
        }
        return a;
    }

    private static JsonObject wallet(Store db, JsonObject a) {
        JsonObject w = db.find("wallets", "playerId", a.get("playerId").getAsLong());
        if (w == null) {
            w = new JsonObject();
            w.add("playerId", a.get("playerId"));
            w.addProperty("kbean", 0);
            w.addProperty("kcoin", 0);
            db.table("wallets").add(w);
        }
        return w;
    }

    private static JsonObject settings(Store db) {
        return db.table("withdrawSettings").get(0);
    }

    /** The account that holds the value in the field, or null. */
    private static JsonObject holder(Store db, String field, String value) {
        for (JsonObject row : db.table("withdrawAccounts")) {
            if (row.get(field).getAsString().equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    /** Money and count of the player's withdrawals this month. */
    private static long[] month(Store db, JsonObject a) {
        long[] month = new long[2];
        for (JsonObject row : db.table("withdrawals")) {
            if (row.get("playerId").equals(a.get("playerId")) && thisMonth(row)) {
                month[0] += row.get("money").getAsLong();
                month[1]++;
            }
        }
        return month;
    }

    private static boolean thisMonth(JsonObject row) {
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        return month.format(new Date(row.get("time").getAsLong())).equals(month.format(new Date()));
    }

    private static long[] rate(JsonObject settings, String name) {
        String[] parts = settings.get(name).getAsString().split(":");
        return new long[] {Long.parseLong(parts[0]), Long.parseLong(parts[1])};
    }

    private static void grant(JsonObject a) {
        a.addProperty("grantUntil", now() + 10 * MINUTE);
    }

    private static boolean granted(JsonObject a) {
        return a.get("grantUntil").getAsLong() > now();
    }

    private static long frozenFor(JsonObject a) {
        return Math.max(0, a.get("frozenUntil").getAsLong() - now());
    }

    private static boolean has(JsonObject a, String field) {
        return !text(a, field).isEmpty();
    }

    private static String text(JsonObject a, String field) {
        return a.get(field).getAsString();
    }

    private static JsonObject status(int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static JsonObject type(int type) {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", type);
        return answer;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

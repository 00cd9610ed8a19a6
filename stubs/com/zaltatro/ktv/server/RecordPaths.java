// Stand-in for the KTV backend: the record room's paths (upload path and resumable block upload, share creating the opus and answering the invitation it sings, singer avatar, chorus opus, lyric search and error report, microphone guide ad), computed from the store's tables.
package com.zaltatro.ktv.server;

import static com.zaltatro.ktv.android.common.constant.ConfigKeyConstants.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltatro.ktv.android.common.constant.KtvUrls;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Tables: uploads {name, size, received, path, blocks} (a file being uploaded: its bytes so far in
 * the file at path, blocks = block requests taken), opuses {opusId, playerId, opusName, opusType,
 * score, listenNum, createTime, opusHash, vocalOpusHash, songId, songHash, longitude, latitude,
 * cityCode, inviteId, channelId, sentenceScore}, players {playerId, nickName, avatarUrl, gender},
 * singers {singerId, singerName}, lyrics {hashKey, offset, lyric}, lyricReports {hash, fileName,
 * duration, krcid, errorType, content}, ads {pid, type, picPath, showStatus}, invitations (see
 * LbsPaths), songFiles {hash, data (Base64)}: a song file is served from uploads when it was
 * uploaded, else from songFiles, else, for a song's hashKey or an opus's vocalOpusHash, it is a tone
 * as long as the song in the form the audio engine reads (16-bit stereo PCM, 44.1 kHz).
 */
class RecordPaths {

    /** An upload without a signed-in session. */
    static final int NOT_SIGNED_IN = 3;
    /** A block that does not start where the server's copy ends, or is not as long as it says. */
    static final int WRONG_BLOCK = 4;
    /** A share of a file that was not uploaded whole. */
    static final int NOT_UPLOADED = 5;
    /**
     * The upload's errors are answered in the app's form: the step (3 the query, 4 a block), the
     * kind (1), then the code above.
     */
    static final int UPLOAD_QUERY = 311000000;
    static final int UPLOAD_BLOCK = 411000000;

    static void add(KtvServer server) {
        server.route(UPLOAD_PATH, (p, db) -> {
            if (p.string("sessionkey").isEmpty()) {
                throw new KtvServer.Failure(NOT_SIGNED_IN, "not signed in");
            }
            p.string("filename");
            JsonObject path = new JsonObject();
            path.addProperty("url", base() + UPLOAD_FILE.getPath());
            path.addProperty("backupUrl", base() + UPLOAD_FILE_BACKUP.getPath());
            return path;
        });

        KtvServer.Route upload = (p, db) -> {
            String name = p.string("filename");
            long size = p.number("filesize");
            int step = p.string("action").equals("block") ? UPLOAD_BLOCK : UPLOAD_QUERY;
            JsonObject file = find(db, "uploads", "name", name);
            if (file == null || file.get("size").getAsLong() != size) {
                if (file != null) {
                    db.table("uploads").remove(file);
                }
                file = new JsonObject();
                file.addProperty("name", name);
                file.addProperty("size", size);
                file.addProperty("received", 0);
                file.addProperty("blocks", 0);
                try {
                    file.addProperty("path", Files.createTempFile("ktv-upload", ".m4a").toString());
                } catch (IOException e) {
                    throw new KtvServer.Failure(step + NOT_UPLOADED, e.toString());
                }
                db.table("uploads").add(file);
            }
            if (step == UPLOAD_BLOCK) {
                long offset = p.number("offset");
                if (offset != file.get("received").getAsLong()) {
                    throw new KtvServer.Failure(step + WRONG_BLOCK, "expected offset " + file.get("received"));
                }
                byte[] block = Base64.getDecoder().decode(p.string("data"));
                if (block.length != p.number("blocksize")) {
                    throw new KtvServer.Failure(step + WRONG_BLOCK, "block of " + block.length + " bytes, said " + p.number("blocksize"));
                }
                try (RandomAccessFile out = new RandomAccessFile(file.get("path").getAsString(), "rw")) {
                    out.seek(offset);
                    out.write(block);
                } catch (IOException e) {
                    throw new KtvServer.Failure(step + NOT_UPLOADED, e.toString());
                }
                file.addProperty("received", Math.min(size, offset + block.length));
                file.addProperty("blocks", file.get("blocks").getAsLong() + 1);
            }
            long received = file.get("received").getAsLong();
            JsonObject state = new JsonObject();
            state.addProperty("offset", received >= size ? -1 : received);
            state.addProperty("size", size - received);
            return state;
        };
        server.route(UPLOAD_FILE, upload);
        server.route(UPLOAD_FILE_BACKUP, upload);

        server.route(OPUS_SHARE, (p, db) -> {
            if (p.number("playerId") <= 0) {
                throw new KtvServer.Failure(NOT_SIGNED_IN, "not signed in");
            }
            String hash = p.string("opusHash");
            JsonObject file = find(db, "uploads", "name", hash);
            if (file == null || file.get("received").getAsLong() < file.get("size").getAsLong()) {
                throw new KtvServer.Failure(NOT_UPLOADED, "no uploaded file " + hash);
            }
            JsonObject opus = find(db, "opuses", "opusHash", hash);
            if (opus == null) {
                long id = 30000;
                for (JsonObject row : db.table("opuses")) {
                    id = Math.max(id, row.get("opusId").getAsLong());
                }
                opus = new JsonObject();
                opus.addProperty("opusId", id + 1);
                opus.addProperty("playerId", p.number("playerId"));
                opus.addProperty("opusName", p.string("opusName"));
                opus.addProperty("opusType", p.number("opusType"));
                opus.addProperty("score", p.string("score"));
                opus.addProperty("listenNum", 0);
                opus.addProperty("createTime", System.currentTimeMillis());
                opus.addProperty("opusHash", hash);
                opus.addProperty("vocalOpusHash", p.string("voiceHash"));
                for (String field : new String[]{"songHash", "sentenceScore"}) {
                    opus.addProperty(field, p.string(field));
                }
                for (String field : new String[]{"songId", "cityCode", "inviteId", "channelId", "opusParentId"}) {
                    opus.addProperty(field, p.number(field));
                }
                opus.addProperty("longitude", Double.parseDouble(p.string("longitude")));
                opus.addProperty("latitude", Double.parseDouble(p.string("latitude")));
                db.table("opuses").add(opus);
            }
            JsonObject share = new JsonObject();
            share.addProperty("opusId", opus.get("opusId").getAsLong());
            share.addProperty("status", 1);
            // the opus of an invitation the player was asked to sing answers it
            JsonObject invite = db.find("invitations", "inviteId", p.number("inviteId"));
            if (invite != null && invite.get("toId").getAsLong() == p.number("playerId") && LbsPaths.waiting(invite)) {
                share.addProperty("autoReceiveTime", LbsPaths.sing(invite, opus.get("opusId").getAsLong()));
            }
            return share;
        });

        server.route(SINGER_AVATAR, (p, db) -> {
            JsonObject singer = db.find("singers", "singerId", p.number("author_id"));
            if (singer == null) {
                singer = find(db, "singers", "singerName", p.string("author_name"));
            }
            if (singer == null) {
                throw new KtvServer.Failure(SongPaths.NOT_FOUND, "no singer " + p.string("author_name"));
            }
            String image = base() + "/img?name=singer" + singer.get("singerId").getAsLong();
            JsonObject avatar = new JsonObject();
            avatar.addProperty("avatarUrl", image);
            avatar.addProperty("smallPicUrl", image + "&size=100");
            return avatar;
        });

        server.route(CHORUS_OPUS_INFO, (p, db) -> {
            JsonObject opus = db.find("opuses", "opusId", p.number("opusId"));
            if (opus == null) {
                throw new KtvServer.Failure(SongPaths.NOT_FOUND, "no opus " + p.number("opusId"));
            }
            JsonObject info = new JsonObject();
            for (String field : new String[]{"opusId", "opusName", "opusHash", "songId", "vocalOpusHash",
                    "sentenceScore"}) {
                if (opus.has(field)) {
                    info.add(field, opus.get(field));
                }
            }
            info.addProperty("songHash", PlayOpusPaths.str(PlayOpusPaths.song(db, opus), "hashKey"));
            JsonObject file = find(db, "uploads", "name", opus.get("vocalOpusHash").getAsString());
            info.addProperty("vocalOpusSize", file == null ? 0 : file.get("size").getAsLong());
            long playerId = opus.get("playerId").getAsLong();
            if (db.find("players", "playerId", playerId) != null) {
                JsonObject base = PlayOpusPaths.player(db, playerId);
                info.add("player", base);
                info.add("chorusPlayer", base);
            }
            return info;
        });

        server.route(LYRIC_SEARCH, (p, db) -> {
            String keyword = p.string("keyword").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonObject song : db.table("songs")) {
                String name = song.get("songName").getAsString() + " " + song.get("singerName").getAsString();
                JsonObject lyric = find(db, "lyrics", "hashKey", song.get("hashKey").getAsString());
                if (lyric != null && name.toLowerCase().contains(keyword)) {
                    JsonObject candidate = lyric.deepCopy();
                    candidate.add("songName", song.get("songName"));
                    candidate.add("singerName", song.get("singerName"));
                    found.add(candidate);
                }
            }
            return Store.list("lyrics", found);
        });

        server.route(LYRIC_ERROR_REPORT, (p, db) -> {
            JsonObject report = new JsonObject();
            report.addProperty("hash", p.string("hash"));
            report.addProperty("fileName", p.string("fileName"));
            report.addProperty("duration", p.number("duration"));
            report.addProperty("krcid", p.number("krcid"));
            report.addProperty("errorType", p.number("errorType"));
            report.addProperty("content", p.string("content"));
            db.table("lyricReports").add(report);
            JsonObject answer = new JsonObject();
            answer.addProperty("reportId", db.table("lyricReports").size());
            return answer;
        });

        server.route(SONG_FILE, (p, db) -> {
            String hash = p.string("hash");
            JsonObject file = new JsonObject();
            file.addProperty("hash", hash);
            JsonObject uploaded = find(db, "uploads", "name", hash);
            if (uploaded != null && uploaded.get("received").getAsLong() >= uploaded.get("size").getAsLong()) {
                try {
                    file.addProperty("data", Base64.getEncoder().encodeToString(
                            Files.readAllBytes(java.nio.file.Paths.get(uploaded.get("path").getAsString()))));
                } catch (IOException e) {
                    throw new KtvServer.Failure(NOT_UPLOADED, e.toString());
                }
                return file;
            }
            JsonObject song = find(db, "songFiles", "hash", hash);
            if (song != null) {
                file.add("data", song.get("data"));
                return file;
            }
            JsonObject opus = find(db, "opuses", "vocalOpusHash", hash);
            song = opus == null ? find(db, "songs", "hashKey", hash) : PlayOpusPaths.song(db, opus);
            if (song == null) {
                throw new KtvServer.Failure(SongPaths.NOT_FOUND, "no file " + hash);
            }
            file.addProperty("data", Base64.getEncoder().encodeToString(
                    PlayOpusPaths.pcm(hash, (int) PlayOpusPaths.num(song, "playTime"), 44100, 2, 16)));
            return file;
        });

        server.route(MICROPHONE_GUIDE, (p, db) -> {
            JsonObject ad = find(db, "ads", "type", "microphone");
            if (ad == null) {
                throw new KtvServer.Failure(SongPaths.NOT_FOUND, "no microphone guide");
            }
            return ad;
        });
    }

    private static String base() {
        return System.getProperty(KtvUrls.SERVER_URL_PROPERTY, "");
    }

    private static JsonObject find(Store db, String table, String field, String value) {
        for (JsonObject row : db.table(table)) {
            JsonElement cell = row.get(field);
            if (cell != null && !cell.isJsonNull() && cell.getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }
}

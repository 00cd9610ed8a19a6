package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The local song store on SQLite: the user's recordings (LocalSongInfo, table local_song, key id),
 * the chorus opuses whose accompaniment was downloaded (ChorusOpus, table chorus_opus, key
 * opusId) and the songs whose accompaniment was downloaded (SongInfo, table downloaded_song, key
 * hashKey). Each table has one column per field of its entity, under the field's name.
 */
public class LocalSongDao {

    static final String SONG_TABLE = "local_song";
    static final String CHORUS_TABLE = "chorus_opus";
    static final String DOWNLOAD_TABLE = "downloaded_song";

    private static final Gson GSON = new Gson();
    private static Helper helper;

    private final SQLiteDatabase db;

    public LocalSongDao(Context context) {
        db = getHelper(context.getApplicationContext()).getWritableDatabase();
    }

    private static synchronized Helper getHelper(Context appContext) {
        if (helper == null || helper.appContext != appContext) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(appContext);
        }
        return helper;
    }

    /** Adds a recording and returns its row id. */
    public long insertLocalSong(LocalSongInfo info) {
        ContentValues values = toValues(info);
        if (info.getId() == 0) {
            values.remove("id");
        }
        return db.insert(SONG_TABLE, null, values);
    }

    /** The recordings of one user, newest first. */
    public List<LocalSongInfo> getLocalSongList(int userId) {
        return querySongs("userId=?", new String[]{String.valueOf(userId)}, null);
    }

    /** All recordings on the device, newest first. */
    public List<LocalSongInfo> getAllSongs() {
        return querySongs(null, null, null);
    }

    /** The newest recording saved under filePath, or null. */
    public LocalSongInfo getLatestSongInfo(String filePath) {
        List<LocalSongInfo> list = querySongs("recordFile=?", new String[]{filePath}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Whether the file is one of the recordings in the store. */
    public boolean hasRecordFile(String filePath) {
        return DatabaseUtils.queryNumEntries(db, SONG_TABLE, "recordFile=?", new String[]{filePath}) > 0;
    }

    /** After an upload: the hashes and size of the uploaded opus. */
    public void updateUploadInfo(long id, String fileHash, String voiceFileHash, int fileSize) {
        ContentValues values = new ContentValues();
        values.put("fileHash", fileHash);
        values.put("voiceFileHash", voiceFileHash);
        values.put("fileSize", fileSize);
        updateSong(id, values);
    }

    /** After the share: the id the server gave the opus. */
    public void updateOpusId(long id, long opusId) {
        ContentValues values = new ContentValues();
        values.put("opusId", opusId);
        updateSong(id, values);
    }

    public void updateInvite(long id, long inviteId, int inviteStatus) {
        ContentValues values = new ContentValues();
        values.put("inviteId", inviteId);
        values.put("inviteStatus", inviteStatus);
        updateSong(id, values);
    }

    public void updateRecordType(long id, int recordType) {
        ContentValues values = new ContentValues();
        values.put("recordType", recordType);
        updateSong(id, values);
    }

    public void updateVolume(long id, String volume) {
        ContentValues values = new ContentValues();
        values.put("volume", volume);
        updateSong(id, values);
    }

    /** Adds the chorus opus, or replaces the row of the same opus id. */
    public void saveChorusOpus(ChorusOpus opus) {
        db.insertWithOnConflict(CHORUS_TABLE, null, toValues(opus), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The chorus opuses whose accompaniment download finished (status 1), newest first. */
    public List<ChorusOpus> getDownloadedChorusOpusList() {
        return query(CHORUS_TABLE, ChorusOpus.class, "downloadStatus=?", new String[]{"1"}, "createTime DESC", null);
    }

    /** Adds the song whose accompaniment was downloaded, or replaces its row with a newer one. */
    public void saveDownloadedSong(SongInfo song) {
        db.insertWithOnConflict(DOWNLOAD_TABLE, null, toValues(song), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The songs whose accompaniment was downloaded, newest first (a replaced row is a new row). */
    public List<SongInfo> getDownloadedSongList() {
        return query(DOWNLOAD_TABLE, SongInfo.class, null, null, "rowid DESC", null);
    }

    private void updateSong(long id, ContentValues values) {
        db.update(SONG_TABLE, values, "id=?", new String[]{String.valueOf(id)});
    }

    private List<LocalSongInfo> querySongs(String selection, String[] args, String limit) {
        return query(SONG_TABLE, LocalSongInfo.class, selection, args, "createTime DESC, id DESC", limit);
    }

    private <T> List<T> query(String table, Class<T> type, String selection, String[] args, String orderBy,
                              String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(table, null, selection, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.addProperty(name, cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.addProperty(name, cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.addProperty(name, cursor.getString(i));
                            break;
                        default:
                            break;
                    }
                }
                list.add(GSON.fromJson(row, type));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(entity).getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                JsonPrimitive p = e.getValue().getAsJsonPrimitive();
                values.put(e.getKey(), p.isBoolean() ? (p.getAsBoolean() ? "1" : "0") : p.getAsString());
            }
        }
        return values;
    }

    private static class Helper extends SQLiteOpenHelper {

        final Context appContext;

        Helper(Context appContext) {
            super(appContext, "ktv_local_song.db", null, 1);
            this.appContext = appContext;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createTable(SONG_TABLE, LocalSongInfo.class, "id"));
            db.execSQL(createTable(CHORUS_TABLE, ChorusOpus.class, "opusId"));
            db.execSQL(createTable(DOWNLOAD_TABLE, SongInfo.class, "hashKey"));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private static String createTable(String table, Class<?> entity, String key) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
            String separator = "";
            for (Field field : entity.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (Modifier.isStatic(field.getModifiers()) || !(type.isPrimitive() || type == String.class)) {
                    continue;
                }
                sql.append(separator).append(field.getName()).append(
                        type == String.class ? " TEXT" : type == float.class || type == double.class ? " REAL" : " INTEGER");
                if (field.getName().equals(key)) {
                    sql.append(" PRIMARY KEY");
                }
                separator = ", ";
            }
            return sql.append(')').toString();
        }
    }
}

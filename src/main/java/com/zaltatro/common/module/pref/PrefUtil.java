/*
 * Reads and writes typed values in the private ktv_prefs preferences file. It also keeps
 * newest-first string histories there, each stored under one key as a JSON array. saveHistory
 * reads the list through getStringList, edits it, and writes it back as a string.
 */
package com.zaltatro.common.module.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PrefUtil {

    private static final String NAME = "ktv_prefs";

    /**
     * Looked up from the Application context on each call, so it needs
     * KGCommonApplication.onCreate to have run.
     */
    private static SharedPreferences prefs() {
        return KGCommonApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Puts value first in the history under key, dropping an equal older entry and keeping at most
     * max entries. Empty values are not kept.
     */
    public static void saveHistory(String key, String value, int max) {
        if (value == null || value.length() == 0) {
            return;
        }
        List<String> history = getStringList(key);
        // Removing before inserting keeps each value only once: history [b, a, c] with max 3 and
        // value a gives [a, b, c].
        history.remove(value);
        history.add(0, value);
        JSONArray array = new JSONArray();
        // Only the first max entries are written: [d, a, b, c] with max 3 stores [d, a, b], and a
        // max of 0 or below stores an empty array.
        for (int i = 0; i < history.size() && i < max; i++) {
            array.put(history.get(i));
        }
        putString(key, array.toString());
    }

    /**
     * The history under key, newest first; empty when there is none.
     */
    public static List<String> getStringList(String key) {
        List<String> list = new ArrayList<String>();
        String json = getString(key, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                com.zaltatro.common.utils.Logger.error("PrefUtil", "getStringList " + key + ": " + e);
            }
        }
        return list;
    }
}

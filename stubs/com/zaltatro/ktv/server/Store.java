// Stand-in for the KTV backend: its in-memory store, tables of JSON rows seeded from seed.json.
package com.zaltatro.ktv.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named tables of JSON objects. Routes read and change them under the store's lock.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();

    Store() {
        reset();
    }

    /** Empties the store and loads the seed again. */
    public synchronized void reset() {
        tables.clear();
        try (Reader seed = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), "UTF-8")) {
            for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(seed).getAsJsonObject().entrySet()) {
                put(table.getKey(), table.getValue());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** Adds a row (a JSON object) or rows (a JSON array of objects) to the table. */
    public synchronized void put(String table, String json) {
        put(table, JsonParser.parseString(json));
    }

    private void put(String table, JsonElement rows) {
        if (rows.isJsonArray()) {
            for (JsonElement row : rows.getAsJsonArray()) {
                table(table).add(row.getAsJsonObject());
            }
        } else {
            table(table).add(rows.getAsJsonObject());
        }
    }

    /** The table's rows, the live list. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row of the table whose field has the value, or null. */
    public synchronized JsonObject find(String table, String field, long value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && row.get(field).getAsLong() == value) {
                return row;
            }
        }
        return null;
    }

    /** The rows sorted by a numeric field, largest first; a row without it counts as 0. */
    public static List<JsonObject> largestFirst(List<JsonObject> rows, final String field) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.has(field) ? b.get(field).getAsLong() : 0, a.has(field) ? a.get(field).getAsLong() : 0);
            }
        });
        return sorted;
    }

    /** Page number page (from 0) of size rows. */
    public static JsonArray page(List<JsonObject> rows, long page, long size) {
        JsonArray result = new JsonArray();
        for (long i = page * size; i >= 0 && i < rows.size() && i < (page + 1) * size; i++) {
            result.add(rows.get((int) i));
        }
        return result;
    }

    /** An answer holding the rows under the name. */
    public static JsonObject list(String name, JsonArray rows) {
        JsonObject answer = new JsonObject();
        answer.add(name, rows);
        return answer;
    }
}

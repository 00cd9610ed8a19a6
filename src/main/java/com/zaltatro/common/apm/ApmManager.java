package com.zaltatro.common.apm;

import android.os.SystemClock;

import com.zaltatro.common.utils.Logger;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the app's operations and writes each measurement to the app's log (tag "Apm").
 * A time below 0 (callers pass -2) means now.
 */
public class ApmManager {

    static final String TAG = "Apm";

    private static final ApmManager INSTANCE = new ApmManager();

    private final Map<ApmDataEnum, Record> records = new EnumMap<ApmDataEnum, Record>(ApmDataEnum.class);

    private static class Record {
        long start;
        long stop = -1;
        Boolean success;
        final Map<String, String> params = new LinkedHashMap<String, String>();
    }

    public static ApmManager getInstance() {
        return INSTANCE;
    }

    private static long now(long time) {
        return time < 0 ? SystemClock.elapsedRealtime() : time;
    }

    private Record record(ApmDataEnum type) {
        Record record = records.get(type);
        if (record == null) {
            record = new Record();
            record.start = SystemClock.elapsedRealtime();
            records.put(type, record);
        }
        return record;
    }

    /** Starts a new measurement of type. */
    public synchronized void start(ApmDataEnum type, long time) {
        Record record = new Record();
        record.start = now(time);
        records.put(type, record);
    }

    /** Drops what was measured of type and starts again. */
    public synchronized void reset(ApmDataEnum type, long time) {
        start(type, time);
    }

    public synchronized void addParam(ApmDataEnum type, String key, String value) {
        record(type).params.put(key, value);
    }

    /** Sets whether the operation succeeded. */
    public synchronized void finish(ApmDataEnum type, boolean success) {
        record(type).success = success;
    }

    /** Stops the clock of type; the measurement is written by a later end. */
    public synchronized void stop(ApmDataEnum type, long time) {
        record(type).stop = now(time);
    }

    /** Writes the time taken so far, and keeps measuring. */
    public synchronized void mark(ApmDataEnum type, long time) {
        Record record = record(type);
        long at = record.stop >= 0 ? record.stop : now(time);
        Logger.info(TAG, type + " mark " + (at - record.start) + "ms");
    }

    /** Writes the time of a step on the way, and keeps measuring. */
    public synchronized void markStep(ApmDataEnum type, long time) {
        Record record = record(type);
        Logger.info(TAG, type + " step " + (now(time) - record.start) + "ms");
    }

    /** Ends the measurement of type and writes it. */
    public synchronized void end(ApmDataEnum type, long time) {
        Record record = records.remove(type);
        if (record == null) {
            Logger.info(TAG, type + " end without start");
            return;
        }
        long stop = record.stop >= 0 ? record.stop : now(time);
        Logger.info(TAG, type + " " + (stop - record.start) + "ms success=" + record.success + " " + record.params);
    }

    /** Ends and writes the measurement, once its result is set. */
    public void commit(ApmDataEnum type, long time) {
        end(type, time);
    }

    /** Ends and writes the measurement with the state finish set. */
    public void markState(ApmDataEnum type, long time) {
        end(type, time);
    }
}

package com.zaltatro.ktv.android.common.upload;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The opus upload queue. One UploadWorker takes the takes one at a time; the global state is 4
 * while it works on one and 3 when it is free for the next.
 */
public class UploadManager {

    /** Held by every change of the queue. */
    public static final Object LOCK = new Object();

    private static volatile int globalState = 3;

    private static UploadManager instance;

    private final Context context;

    private final LinkedList<UploadEntity> queue = new LinkedList<UploadEntity>();

    /** Takes set aside while uploads are paused; they go back in the queue with the next one. */
    private final List<UploadEntity> paused = new ArrayList<UploadEntity>();

    private UploadWorker worker;

    /** The take the worker has taken last. */
    public UploadEntity currentTask;

    private UploadManager(Context context) {
        this.context = context;
    }

    /** One queue for the application (a new application starts an empty one). */
    public static synchronized UploadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new UploadManager(app);
        }
        return instance;
    }

    public static int getGlobalState() {
        return globalState;
    }

    public static void setGlobalState(int state) {
        globalState = state;
    }

    /** Queues the take, with any paused ones before it, and starts the worker. */
    public void addTask(UploadEntity entity) {
        synchronized (LOCK) {
            queue.addAll(paused);
            paused.clear();
            queue.add(entity);
        }
        startWorker();
    }

    public void removeTask(UploadEntity entity) {
        synchronized (LOCK) {
            queue.remove(entity);
            paused.remove(entity);
        }
    }

    public void pauseUploads() {
        synchronized (LOCK) {
            paused.addAll(queue);
            queue.clear();
        }
    }

    /** Queues the take again, first or last. */
    public void retryTask(UploadEntity entity, boolean first) {
        synchronized (LOCK) {
            if (first) {
                queue.addFirst(entity);
            } else {
                queue.addLast(entity);
            }
        }
        startWorker();
    }

    /** The worker tells what it does now: 1 upload, 5 share. Nothing reads it. */
    public void setStatus(int status) {
    }

    private synchronized void startWorker() {
        if (worker == null) {
            worker = new UploadWorker(context, queue);
            worker.setRunning(true);
            worker.start();
        }
    }
}

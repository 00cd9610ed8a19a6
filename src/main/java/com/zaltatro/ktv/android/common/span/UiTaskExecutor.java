/*
 * Queues tasks on the main looper through one Handler shared by all callers.
 */
package com.zaltatro.ktv.android.common.span;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the UI thread.
 */
public class UiTaskExecutor {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static void postDelayed(Runnable task, long delayMillis) {
		HANDLER.postDelayed(task, delayMillis);
	}
}

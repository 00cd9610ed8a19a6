package com.zaltatro.ktv.android.event.upload;

import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;

import de.greenrobot.event.EventBus;

/**
 * Tells the pages how the opus upload goes: each update is posted on the EventBus.
 */
public class UploadReporter {

	/** How long the shared opus waits before it is forwarded, as the server gave it. */
	public static class WaitTime {
		public final String name;
		public final int seconds;

		WaitTime(String name, int seconds) {
			this.name = name;
			this.seconds = seconds;
		}
	}

	public static void report(KtvUploadUpdateInfo info) {
		EventBus.getDefault().post(info);
	}

	/** Before a new upload: an update with status 0 and nothing uploaded clears what the pages show. */
	public static void reset() {
		KtvUploadUpdateInfo info = new KtvUploadUpdateInfo();
		info.setStatus(0);
		info.setPercent(0f);
		EventBus.getDefault().post(info);
	}

	public static void reportWaitTime(String name, int seconds) {
		EventBus.getDefault().post(new WaitTime(name, seconds));
	}
}

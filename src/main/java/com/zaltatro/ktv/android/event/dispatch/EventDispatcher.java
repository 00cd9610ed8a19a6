/*
 * Wraps a numeric code and its arguments in a DispatchEvent and posts it on the default EventBus
 * through one shared instance. Subscribers read the code in what to decide how to read the other
 * fields.
 */
package com.zaltatro.ktv.android.event.dispatch;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import de.greenrobot.event.EventBus;

/**
 * Posts numbered app events (for example 2003: an invited song was shared) on the EventBus as a
 * {@link DispatchEvent}.
 */
public class EventDispatcher {

	private static final EventDispatcher INSTANCE = new EventDispatcher();

	/**
	 * The fields' meaning depends on what. For 2003, InviteSongMainFragment reads arg1 as the
	 * invite id, arg2 as the opus id and arg3 as the remaining time.
	 */
	public static class DispatchEvent {
		public final int what;
		public final long arg1;
		public final long arg2;
		public final int arg3;
		public final Object obj;

		/**
		 * Package-private, so outside code creates these events only through post.
		 */
		DispatchEvent(int what, long arg1, long arg2, int arg3, Object obj) {
			this.what = what;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.arg3 = arg3;
			this.obj = obj;
		}
	}

	private EventDispatcher() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static EventDispatcher getInstance() {
		return INSTANCE;
	}

	public void post(int what, long arg1, long arg2, int arg3, Object obj) {
		EventBus.getDefault().post(new DispatchEvent(what, arg1, arg2, arg3, obj));
	}
}

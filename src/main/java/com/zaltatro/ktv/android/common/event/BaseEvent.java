package com.zaltatro.ktv.android.common.event;

/**
 * Root of the app's EventBus events.
 */
public class BaseEvent {
}

package com.zaltatro.common.player.listener;

/**
 * Base of the app's convert listeners.
 */
public abstract class ConvertListenerStub implements ConvertListener {
}

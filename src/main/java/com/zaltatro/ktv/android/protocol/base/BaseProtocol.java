package com.zaltatro.ktv.android.protocol.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.JsonParser;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.framework.common.net.NetRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request to the server: the params added are sent to the url, and the answer goes to the response
 * handler on the main thread. A good answer is kept per key and params (the offline cache), and
 * loadCache serves it when the code asks for it.
 */
public class BaseProtocol {

	/** Error code of loadCache when there is no stored answer to serve. */
	private static final int NO_CACHE = -12;

	private static final String CACHE_NAME = "protocol_cache";

	protected Context context;

	protected NetRequest netRequest;

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	private ProtocolResponseHandler<?> responseHandler;

	public BaseProtocol(Context context) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
		netRequest = new NetRequest();
	}

	protected void addParam(String name, int value) {
		params.put(name, String.valueOf(value));
	}

	protected void addParam(String name, long value) {
		params.put(name, String.valueOf(value));
	}

	protected void addParam(String name, String value) {
		params.put(name, value);
	}

	protected Map<String, String> getParams() {
		return params;
	}

	/** The handler that loadCache serves. */
	protected void setResponseHandler(ProtocolResponseHandler<?> handler) {
		responseHandler = handler;
	}

	protected void request(ConfigKey key, String url, ProtocolResponseHandler<?> handler) {
		requestWithPending(key, url, false, handler);
	}

	/**
	 * With pending, a stored answer is served at once while the live one is pending; the server is
	 * then asked only when the request is reloadable.
	 */
	protected void requestWithPending(final ConfigKey key, String url, boolean pending,
			final ProtocolResponseHandler<?> handler) {
		setResponseHandler(handler);
		handler.hasPage = !isSinglePage();
		if (pending && readCache(key) != null) {
			loadCache(key);
			if (!isReloadable()) {
				return;
			}
		}
		// the handler marks the result and ends the measurement
		ApmDataEnum apm = getApmDataType();
		if (apm != null) {
			ApmManager.getInstance().start(apm, SystemClock.elapsedRealtime());
		}
		final boolean keep = isCacheEnabled() && isFirstPage();
		final String cacheKey = cacheKey(key);
		netRequest.send(key, url, getParams(), new NetRequest.Callback() {
			@Override
			public void onSuccess(int status, String source) {
				if (keep && isGood(source)) {
					cache().edit().putString(cacheKey, System.currentTimeMillis() + "\n" + source).apply();
				}
				handler.onRawResponse(source, false);
			}

			@Override
			public void onFailure(int status, String source) {
				handler.onFail(status, source, status < 0 ? ProtocolError.NETWORK_ERROR : ProtocolError.SERVER);
			}
		});
	}

	/**
	 * Serves the stored answer for the key and the params added to the response handler, on the main
	 * thread; without one (or when it is older than getCacheDuration) the handler gets onFail with
	 * NO_CACHE and OFFLINE_ERROR.
	 */
	protected void loadCache(ConfigKey key) {
		final ProtocolResponseHandler<?> handler = responseHandler;
		final String cached = readCache(key);
		handler.hasPage = !isSinglePage();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cached == null) {
					handler.onFail(NO_CACHE, "no cached answer", ProtocolError.OFFLINE_ERROR);
				} else {
					handler.onRawResponse(cached, true);
				}
			}
		});
	}

	/** The timing type of this request for APM; null for none. */
	protected ApmDataEnum getApmDataType() {
		return null;
	}

	/** Only a first page is kept in the offline cache. */
	protected boolean isFirstPage() {
		return true;
	}

	/** A request for one single page: its handler is told there are no pages. */
	protected boolean isSinglePage() {
		return false;
	}

	/** How long a stored answer may be served, in ms. */
	protected long getCacheDuration() {
		return Long.MAX_VALUE;
	}

	/** Whether good answers are kept for the offline cache. */
	protected boolean isCacheEnabled() {
		return true;
	}

	/** Whether a request that was served from the cache still asks the server. */
	protected boolean isReloadable() {
		return true;
	}

	private String readCache(ConfigKey key) {
		String entry = isCacheEnabled() ? cache().getString(cacheKey(key), null) : null;
		if (entry == null) {
			return null;
		}
		int end = entry.indexOf('\n');
		long age = System.currentTimeMillis() - Long.parseLong(entry.substring(0, end));
		return age <= getCacheDuration() ? entry.substring(end + 1) : null;
	}

	private String cacheKey(ConfigKey key) {
		return key.getPath() + new TreeMap<String, String>(params);
	}

	private SharedPreferences cache() {
		return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	}

	private static boolean isGood(String source) {
		try {
			return JsonParser.parseString(source).getAsJsonObject().get("status").getAsInt() == 1;
		} catch (RuntimeException e) {
			return false;
		}
	}
}

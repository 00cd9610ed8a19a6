package com.zaltatro.ktv.android.protocol.base;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Reads the server's answer, {"status":1,"errcode":0,"error":"","data":{...}}, and parses its data
 * into T with Gson. Called on the main thread.
 */
public abstract class ProtocolResponseHandler<T> {

	private static final Gson GSON = new Gson();

	private final Class<T> dataClass;

	/** Handed to onSuccess: false when the request asked for one single page. */
	boolean hasPage = true;

	public ProtocolResponseHandler(Class<T> dataClass) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.dataClass = dataClass;
	}

	/**
	 * The answer's text, live or from the offline cache. A failure (status other than 1) goes to
	 * onFail with the server's errcode; an answer that can't be read goes to onFail as CLIENT.
	 */
	public void onRawResponse(String jsonData, boolean isOfflineCache) {
		T data = null;
		int errcode = 0;
		String error = null;
		try {
			JsonObject answer = JsonParser.parseString(jsonData).getAsJsonObject();
			if (answer.get("status").getAsInt() == 1) {
				data = GSON.fromJson(answer.get("data"), dataClass);
			} else {
				errcode = answer.get("errcode").getAsInt();
				JsonElement message = answer.get("error");
				error = message == null || message.isJsonNull() ? "" : message.getAsString();
			}
		} catch (RuntimeException e) {
			onFail(-1, String.valueOf(e.getMessage()), ProtocolError.CLIENT);
			return;
		}
		if (error != null) {
			onFail(errcode, error, ProtocolError.SERVER);
		} else {
			onSuccess(data, hasPage);
		}
	}

	public abstract void onSuccess(T data, boolean hasPage);

	public abstract void onFail(int errorCode, String errorMsg, ProtocolError error);
}

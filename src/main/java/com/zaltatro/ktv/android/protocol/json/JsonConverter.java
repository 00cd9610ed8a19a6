package com.zaltatro.ktv.android.protocol.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Some answers carry their data as JSON text inside a string; convert makes it the JSON it holds.
 */
public class JsonConverter {

	/**
	 * Returns the answer with a string-wrapped "data" unwrapped; any other text comes back as given.
	 */
	public static String convert(String json) {
		try {
			JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
			JsonElement data = answer.get("data");
			if (data != null && data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
				answer.add("data", JsonParser.parseString(data.getAsString()));
				return answer.toString();
			}
		} catch (RuntimeException e) {
			// not an answer object: the handler reports what it can't read
		}
		return json;
	}
}

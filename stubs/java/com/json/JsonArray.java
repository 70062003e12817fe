/*
 * Stand-in for the com.json library's array type, with the members the project's code calls. It
 * hands each call on to the platform's org.json.JSONArray; objects come back as JsonObject.
 */
package com.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArray {

	private final JSONArray array;

	public JsonArray(String text) throws JsonException {
		try {
			array = new JSONArray(text);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public int length() {
		return array.length();
	}

	public Object opt(int index) {
		Object value = array.opt(index);
		return value instanceof JSONObject ? new JsonObject((JSONObject) value) : value;
	}
}

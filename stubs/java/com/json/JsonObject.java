/*
 * Stand-in for the com.json library's object type, with the members the project's code calls. It
 * hands each call on to the platform's org.json.JSONObject.
 */
package com.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {

	private final JSONObject object;

	public JsonObject(String text) throws JsonException {
		try {
			object = new JSONObject(text);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	JsonObject(JSONObject object) {
		this.object = object;
	}

	public boolean has(String name) {
		return object.has(name);
	}

	public boolean isNull(String name) {
		return object.isNull(name);
	}

	public String getString(String name) throws JsonException {
		try {
			return object.getString(name);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public long getLong(String name) throws JsonException {
		try {
			return object.getLong(name);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public boolean getBoolean(String name) throws JsonException {
		try {
			return object.getBoolean(name);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public JsonObject getJsonObject(String name) throws JsonException {
		try {
			return new JsonObject(object.getJSONObject(name));
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}
}

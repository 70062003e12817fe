package com.melridex.sns.sina.sdk;

import java.util.ArrayList;

/**
 * The parameters of one API request, in the order they were put. Putting a key again replaces its
 * value in place.
 */
public final class RequestParams {
	private final ArrayList<String> keys = new ArrayList<String>();
	private final ArrayList<String> values = new ArrayList<String>();

	public RequestParams() {
	}

	public final void put(String key, String value) {
		int index = keys.indexOf(key);
		if (index >= 0) {
			values.set(index, value);
		} else {
			keys.add(key);
			values.add(value);
		}
	}

	public final void put(String key, long value) {
		put(key, String.valueOf(value));
	}

	/** The value of key, or null when it was never put. */
	public final String get(String key) {
		int index = keys.indexOf(key);
		return index < 0 ? null : values.get(index);
	}

	public final int size() {
		return keys.size();
	}

	public final String getKey(int index) {
		return keys.get(index);
	}

	public final String getValue(int index) {
		return values.get(index);
	}
}

/*
 * Splits a string such as "a=b;c=d" into three parts: name is the text before the first '=', value
 * runs to the first ';' or the end, and attribute is the text after the last '='. So "a=b;c=d"
 * gives a, b and d, and "a=b" gives a, b and b.
 */
package com.melridex.mbsmap;

public final class NameValuePair {
	String attribute = null;
	String name = null;
	String value = null;

	/**
	 * The first ';' must not come before the first '='; otherwise substring throws.
	 */
	public final boolean parse(String pair) {
		if (pair == null) {
			return false;
		}

		int colonPos = pair.indexOf('=');
		if (colonPos < 0) {
			return false;
		}
		name = pair.substring(0, colonPos);
		if (name == null) {
			return false;
		}

		int semiPos = pair.indexOf(';');
		if (semiPos < 0) {
			semiPos = pair.length();
		}
		value = pair.substring(colonPos + 1, semiPos);
		if (value == null) {
			return false;
		}

		colonPos = pair.lastIndexOf('=');
		semiPos = pair.lastIndexOf(';');
		if (semiPos < colonPos) {
			semiPos = pair.length();
		}
		attribute = pair.substring(colonPos + 1, semiPos);

		return attribute != null;
	}

	@Override
	public final String toString() {
		// The attribute is left out of the text form.
		return name + "=" + value;
	}

}

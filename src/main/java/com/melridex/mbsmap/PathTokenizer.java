package com.melridex.mbsmap;

/**
 * Reads SVG path data (commands M m L H V C S Z z and their numbers). cur is the read position;
 * getFloat skips the separators before its number, so numbers can be read back to back.
 */
final class PathTokenizer {

	private final String data;
	int cur = 0;

	PathTokenizer(String data) {
		this.data = data;
	}

	/** Skips whitespace and commas. */
	void skipSeparators() {
		while (cur < data.length() && (Character.isWhitespace(data.charAt(cur)) || data.charAt(cur) == ',')) {
			cur++;
		}
	}

	/** Skips whitespace. */
	void skipSpaces() {
		while (cur < data.length() && Character.isWhitespace(data.charAt(cur))) {
			cur++;
		}
	}

	/** Whether a number follows, after any separators. */
	boolean hasNumber() {
		skipSeparators();
		if (cur >= data.length()) {
			return false;
		}
		char c = data.charAt(cur);
		return Character.isDigit(c) || c == '-' || c == '+' || c == '.';
	}

	/** Reads the number that follows and moves past it. */
	float getFloat() {
		skipSeparators();
		int start = cur;
		if (cur < data.length() && (data.charAt(cur) == '-' || data.charAt(cur) == '+')) {
			cur++;
		}
		boolean dot = false;
		while (cur < data.length() && (Character.isDigit(data.charAt(cur)) || (data.charAt(cur) == '.' && !dot))) {
			if (data.charAt(cur) == '.') {
				dot = true;
			}
			cur++;
		}
		if (cur < data.length() && (data.charAt(cur) == 'e' || data.charAt(cur) == 'E')) {
			cur++;
			if (cur < data.length() && (data.charAt(cur) == '-' || data.charAt(cur) == '+')) {
				cur++;
			}
			while (cur < data.length() && Character.isDigit(data.charAt(cur))) {
				cur++;
			}
		}
		return Float.parseFloat(data.substring(start, cur));
	}

	/** Moves past the one-letter command at cur. */
	void advance() {
		cur++;
	}
}

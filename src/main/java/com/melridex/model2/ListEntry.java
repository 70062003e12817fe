/*
 * Holds a title, subtitle and url, with a position of -1 until a caller assigns one.
 */
package com.melridex.model2;

public final class ListEntry {

	public int position;
	public String title;
	public String subtitle;
	public String url;

	public ListEntry() {
		position = -1;
		title = null;
		subtitle = null;
		url = null;
	}
}

/*
 * Holds six public string fields, each null until a caller assigns it; there is no behaviour
 * beyond that.
 */
package com.melridex.model2;

public final class Attachment {

	public String key;
	public String label;
	public String value;
	public String note;
	public String icon;
	public String link;

	public Attachment() {
		key = null;
		label = null;
		value = null;
		note = null;
		icon = null;
		link = null;
	}
}

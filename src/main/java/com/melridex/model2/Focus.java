/*
 * Holds four string fields of one item, all null until FocusParser fills them.
 */
package com.melridex.model2;

public final class Focus {

	public String id;
	public String focus;
	public String discount;
	public String focusCount;

	public Focus() {
		id = null;
		focus = null;
		discount = null;
		focusCount = null;
	}
}

/*
 * Callbacks that deliver a request's result in the shape its mode chose, or an error, each tagged
 * with the request key.
 */
package com.melridex.mbsmap;

import org.w3c.dom.Document;

public abstract interface ResultListener {
	abstract void onStream();

	abstract void onKey(String key);

	abstract void onError(String key, ErrorCode error);

	abstract void onText(String text, String key);

	abstract void onDocument(Document document, String key);
}

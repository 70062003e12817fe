/*
 * Receives load outcomes for a SquareManager and relays them to its listeners. Callbacks clear the
 * manager's loading flag, except onDocument with a null document and onText with a key but null
 * text, which return first. onText parses the text with WeiboParser and replaces the manager's
 * items with the parsed statuses. It then reports onLoaded with the key, or onFailed when parsing
 * fails.
 */
package com.melridex.data;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;
import com.melridex.parser.WeiboParser;

import java.util.Iterator;

import org.w3c.dom.Document;

public final class SquareLoadListener implements ResultListener {

	final SquareManager manager;
	
	public SquareLoadListener(SquareManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Leaves loading unchanged; SquareLoadTask clears the flag itself before calling this.
	 */
	final void notifyFailed() {
		if (manager.listeners != null && manager.listeners.size() > 0) {
			final Iterator it = manager.listeners.iterator();
			while (it.hasNext()) {
				((SquareListener)it.next()).onFailed();
			}
		}
	}

	public final void onStream() {
		manager.loading = false;
	}

	public final void onKey(String key) {
		manager.loading = false;
	}

	public final void onError(String key, ErrorCode error) {
		manager.loading = false;
		if (manager.listeners != null && manager.listeners.size() > 0) {
			final Iterator it = manager.listeners.iterator();
			while (it.hasNext()) {
				((SquareListener)it.next()).onFailed();
			}
		}
	}

	public final void onText(String text, String key) {
		// A null key skips parsing and notification and only clears loading.
		if (key != null) {
			if (text == null) {
				return;
			}
			
			final WeiboParser parser = new WeiboParser();
			if (parser.parse(text)) {
				// The previous list is emptied before the swap, so anyone holding it from getItems
				// sees it become empty.
				if (manager.items != null) {
					manager.items.clear();
					manager.items = null;
				}
				manager.items = parser.getStatuses();
				if (manager.listeners != null && manager.listeners.size() > 0) {
					final Iterator it = manager.listeners.iterator();
					while (it.hasNext()) {
						((SquareListener)it.next()).onLoaded(key);
					}
				}
			} else {
				notifyFailed();
			}
		}
		
		manager.loading = false;
	}

	public final void onDocument(Document doc, String key) {
		if (doc == null) {
			return;
		}
		manager.loading = false;
	}
	
}

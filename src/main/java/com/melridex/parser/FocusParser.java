/*
 * Turns each item element under a DOM document's root into a Focus and collects them in a list
 * that getItems returns. The list is kept across calls: once it is non-empty, parse returns true
 * without reading a new document.
 */
package com.melridex.parser;

import com.melridex.model2.Focus;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FocusParser {

	ArrayList items;

	public FocusParser() {

		items = null;
	}

	public final ArrayList getItems() {

		return items;
	}

	public final boolean parse(Document doc) {

		if (doc == null) {

			return false;
		}
		if (items != null && items.size() > 0) {

			return true;
		}
		try {

			Element root = doc.getDocumentElement();
			if (root == null) {

				return false;
			}
			NodeList nodes = root.getElementsByTagName("item");
			for (int i = 0; i < nodes.getLength(); i++) {

				Element node = (Element) nodes.item(i);
				Focus item = new Focus();

				item.discount = node.getAttribute("discount");
				// getAttribute returns an empty string for a missing attribute, so empty discount,
				// focus_count and focus become "0"; id is left as read, possibly empty.
				if (item.discount.equals("")) {
					item.discount = "0";
				}

				item.focusCount = node.getAttribute("focus_count");
				if (item.focusCount.equals("")) {
					item.focusCount = "0";
				}

				item.id = node.getAttribute("id");
				item.focus = node.getAttribute("focus");
				if (item.focus.equals("")) {
					item.focus = "0";
				}
				// The list is created lazily, so a document with no item elements leaves items
				// null while parse still returns true.
				if (items == null) {

					items = new ArrayList<Focus>();
				}
				items.add(item);
			}
			return true;
		} catch (Exception e) {

			return false;
		}
	}
}

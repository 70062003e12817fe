/*
 * Reads a yes/no flag from the isfavorite attribute of a DOM document's root element.
 */
package com.melridex.parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class FavoriteParser {

	public static boolean parse(Document doc) {

		boolean result = false;

		if (doc == null) {

			return result;
		}

		try {
			Element root = doc.getDocumentElement();

			if (root == null) {

				return result;
			}
			final String ret = root.getAttribute("isfavorite");

			// Only the exact strings YES and NO are recognised; any other value, a missing
			// attribute, a null document or an exception gives false.
			if (ret.equals("YES")) {

				result = true;
			} else if (ret.equals("NO")) {

				result = false;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}
}

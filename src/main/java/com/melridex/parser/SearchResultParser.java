/*
 * Flattens up to three sections of a DOM search response, malls, brands and discounts, into one
 * SearchResult list tagged with type 1, 2 or 4. Each parse call clears the earlier results and
 * reads the new document. Base paths from the sections are stored in public fields but not applied
 * to any result.
 */
package com.melridex.parser;

import com.melridex.model2.SearchResult;
import com.melridex.mbsmap.Base64;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SearchResultParser {

	/**
	 * mallPrefix comes from the malls section; brandPrefix is written by both the brands and the
	 * discounts sections, so the discounts value remains when both are present.
	 */
	public String mallPrefix;
	public String brandPrefix;
	/**
	 * Shared result list, null until the first addResult; clear() reuses it, so a list obtained
	 * earlier from getResults is emptied too.
	 */
	ArrayList results;

	public SearchResultParser() {

		mallPrefix = null;
		brandPrefix = null;
		results = null;
	}

	private void addResult(SearchResult result) {

		if (result == null) {

			return;
		}
		if (results == null) {

			results = new ArrayList();
		}
		results.add(result);
	}

	public final ArrayList getResults() {

		return results;
	}

	public final boolean parse(Document doc) {

		if (doc == null) {

			return false;
		}
		// Because the list is cleared first, a failed parse leaves an empty or partial list, not
		// the previous one.
		if (results != null) {

			results.clear();
		}
		try {

			Element root = doc.getDocumentElement();
			if (root == null) {

				return false;
			}
			NodeList isNodes = root.getElementsByTagName("malls");
			// A section is read only when its tag occurs exactly once in the document.
			if (isNodes != null && isNodes.getLength() == 1) {

				Element iNode = (Element) isNodes.item(0);
				mallPrefix = iNode.getAttribute(Base64.decode("YmFzZXVybA"));
				NodeList nodes = iNode.getElementsByTagName("mall");
				if (nodes != null) {

					for (int i = 0; i < nodes.getLength(); i++) {

						Element node = (Element) nodes.item(i);
						SearchResult result = new SearchResult();
						// Entries are appended in section order, so all malls come before brands
						// and discounts in the list.
						result.type = 1; // mall
						result.id = node.getAttribute("id");
						result.name = node.getAttribute("nm");
						result.subtitle = null;
						addResult(result);
					}
				}
			}
			isNodes = root.getElementsByTagName("brands");
			if (isNodes != null && isNodes.getLength() == 1) {

				Element iNode = (Element) isNodes.item(0);
				brandPrefix = iNode.getAttribute(Base64.decode("YmFzZXVybA"));
				NodeList nodes = iNode.getElementsByTagName("brand");
				if (nodes != null) {

					for (int i = 0; i < nodes.getLength(); i++) {

						Element node = (Element) nodes.item(i);
						SearchResult result = new SearchResult();
						result.type = 2; // brand
						result.id = node.getAttribute("id");
						result.name = node.getAttribute("nm");
						result.subtitle = null;
						addResult(result);
					}
				}
			}
			isNodes = root.getElementsByTagName("discounts");
			if (isNodes != null && isNodes.getLength() == 1) {

				Element iNode = (Element) isNodes.item(0);
				brandPrefix = iNode.getAttribute(Base64.decode("YmFzZXVybA"));
				NodeList nodes = iNode.getElementsByTagName("discount");
				if (nodes != null) {

					for (int i = 0; i < nodes.getLength(); i++) {

						Element node = (Element) nodes.item(i);
						SearchResult result = new SearchResult();
						result.type = 4; // discount
						result.id = node.getAttribute("id");
						// Discounts take title as name and join spnm and brnm for the subtitle;
						// spnm "A" and brnm "B" give "A - B", and a missing spnm gives " - B".
						result.name = node.getAttribute("title");
						result.subtitle = node.getAttribute("spnm") + " - "
								+ node.getAttribute("brnm"); // mall name -
																// brand name
						addResult(result);
					}
				}
			}
			return true;
		} catch (Exception e) {

			return false;
		}
	}
}

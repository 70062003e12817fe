/*
 * Turns item elements of a DOM document into CouponInfo objects collected in one list shared by
 * two parse variants. parse reads the fuller attribute set and builds each logo path from a base
 * path on the root. parseByNtid reads ntid instead of name, dates and logo. Both stop early once
 * the list is non-empty, so one instance keeps its first result.
 */
package com.melridex.parser;

import com.melridex.model2.CouponInfo;
import com.melridex.mbsmap.Base64;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ItemListParser {

	/**
	 * Base path from the root element, whose attribute name is decoded from a Base64 constant;
	 * both parse methods set it, but only parse applies it.
	 */
	String logoPrefix;
	/**
	 * CouponInfo list, null until the first item is added.
	 */
	ArrayList items;

	public ItemListParser() {

		logoPrefix = null;
		items = null;
	}

	/**
	 * Null items are ignored; the list is created on first add, so getItems returns null rather
	 * than an empty list when nothing was parsed.
	 */
	private void addItem(CouponInfo item) {

		if (item == null) {

			return;
		}
		if (items == null) {

			items = new ArrayList<CouponInfo>();
		}
		items.add(item);
	}

	public final ArrayList getItems() {

		return items;
	}

	public final boolean parse(Document doc) {

		if (doc == null) {

			return false;
		}
		// A non-empty list means an earlier call succeeded, and the document is then ignored.
		if (items != null && items.size() > 0) {

			return true;
		}
		try {

			Element root = doc.getDocumentElement();
			if (root == null) {

				return false;
			}
			// An absent attribute gives an empty string, which selects the unprefixed branch
			// below.
			logoPrefix = root.getAttribute(Base64.decode("YmFzZXVybA"));
			NodeList nodes = root.getElementsByTagName("item");
			for (int i = 0; i < nodes.getLength(); i++) {

				Element node = (Element) nodes.item(i);
				if (node != null) {

					CouponInfo item = new CouponInfo();
					item.spId = node.getAttribute("spid");
					item.name = node.getAttribute("name");
					item.title = node.getAttribute("title");
					item.bigImg = node.getAttribute("bigimg");
					item.smallImg = node.getAttribute("smallimg");
					item.content = node.getAttribute("content");
					item.srcNm = node.getAttribute("srcnm");
					item.srcUrl = node.getAttribute("srcurl");
					item.range = node.getAttribute("range");
					item.state = node.getAttribute("state");
					item.startDate = node.getAttribute("sdate");
					item.endDate = node.getAttribute("edate");

					String logo = node.getAttribute("logo");
					// Example: prefix "img" and logo "a.png" give "img/a.png" where File.separator
					// is "/"; an empty prefix leaves "a.png", and an empty logo with prefix "img"
					// gives "img/".
					if (logoPrefix == null || logoPrefix.equals("")) {

						item.logo = logo;
					} else {
						item.logo = logoPrefix + File.separator + logo;
					}

					addItem(item);
				}
			}
			return true;
		} catch (Exception e) {

			return false;
		}
	}

	/**
	 * Runs the same loop as parse but fills ntId and leaves out name, dates and logo, so
	 * logoPrefix is read here but never applied.
	 */
	public final boolean parseByNtid(Document doc) {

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
			logoPrefix = root.getAttribute(Base64.decode("YmFzZXVybA"));
			NodeList nodes = root.getElementsByTagName("item");
			for (int i = 0; i < nodes.getLength(); i++) {

				Element node = (Element) nodes.item(i);
				if (node != null) {

					CouponInfo item = new CouponInfo();

					item.spId = node.getAttribute("spid");
					item.ntId = node.getAttribute("ntid");
					item.title = node.getAttribute("title");
					item.bigImg = node.getAttribute("bigimg");
					item.smallImg = node.getAttribute("smallimg");
					item.content = node.getAttribute("content");
					item.srcNm = node.getAttribute("srcnm");
					item.srcUrl = node.getAttribute("srcurl");
					item.range = node.getAttribute("range");
					item.state = node.getAttribute("state");

					addItem(item);
				}
			}
			return true;
		} catch (Exception e) {

			return false;
		}
	}
}

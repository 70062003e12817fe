/*
 * Reads three optional sections of a DOM document, malls, stores and brands, into separate lists
 * of Mall, Store and Brand. Each section element carries its own logo base path, stored in a
 * public field and joined with File.separator to each non-empty logo. Entries with an empty nm
 * attribute are dropped. Once any list exists, parse returns true without reading the new
 * document.
 */
package com.melridex.parser;

import android.text.TextUtils;

import com.melridex.model2.Brand;
import com.melridex.model2.Mall;
import com.melridex.model2.Store;
import com.melridex.mbsmap.Base64;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MallListParser {

	/**
	 * Each base path is set only when its section appears exactly once; otherwise it stays null,
	 * and an absent attribute makes it an empty string.
	 */
	public String mallLogoPrefix = null;
	public String storeLogoPrefix = null;
	public String brandLogoPrefix = null;
	/**
	 * Each list is created when its first entry is kept, so a missing section, or one with only
	 * unnamed entries, leaves it null.
	 */
	ArrayList malls = null;
	ArrayList stores = null;
	ArrayList brands = null;

	public MallListParser() {

	}

	public final ArrayList getMalls() {

		return malls;
	}

	public final boolean parse(Document doc) {

		if (doc == null) {

			return false;
		}
		// A non-null list marks an earlier read; a document with no named entries leaves all three
		// null, so a later call parses again.
		if (malls != null || stores != null || brands != null) {

			return true;
		}
		try {

			Element root = doc.getDocumentElement();
			if (root == null) {

				return false;
			}
			// getElementsByTagName searches all descendants; the section is read only when exactly
			// one malls element exists, and zero or several skip it without error.
			NodeList isNodes = root.getElementsByTagName("malls");
			if (isNodes != null && isNodes.getLength() == 1) {

				Element iNode = (Element) isNodes.item(0);
				mallLogoPrefix = iNode.getAttribute(Base64.decode("YmFzZXVybA"));
				NodeList nodes = iNode.getElementsByTagName("mall");
				if (nodes != null) {

					for (int i = 0, len = nodes.getLength(); i < len; i++) {

						Element node = (Element) nodes.item(i);
						Mall mall = new Mall();
						mall.spId = node.getAttribute("spid");
						mall.discount = node.getAttribute("discount");
						mall.lat = node.getAttribute("lat");
						mall.lng = node.getAttribute("lng");
						mall.logo = node.getAttribute("logo");
						mall.name = node.getAttribute("nm");
						// A missing nm yields an empty string, so such entries are skipped before
						// the list is touched.
						if (mall.name == null || "".equals(mall.name)) { // no
																			// name
							continue; // discard the item
						}

						// Example: base "logos" and logo "m1.png" give "logos/m1.png" where
						// File.separator is "/"; an empty base gives "/m1.png", and an empty logo
						// becomes null.
						if (!TextUtils.isEmpty(mall.logo)) {

							mall.logo = mallLogoPrefix + File.separator + mall.logo;
						} else {

							mall.logo = null;
						}
						if (malls == null) {

							malls = new ArrayList();
						}
						malls.add(mall);
					}
				}
			}
			// Stores follow the same pattern with their own base path, read whether or not malls
			// were found.
			isNodes = root.getElementsByTagName("stores");
			if (isNodes != null && isNodes.getLength() == 1) {

				Element iNode = (Element) isNodes.item(0);
				storeLogoPrefix = iNode.getAttribute(Base64.decode("YmFzZXVybA"));
				NodeList nodes = iNode.getElementsByTagName("store");
				if (nodes != null) {

					for (int i = 0, len = nodes.getLength(); i < len; i++) {

						Element node = (Element) nodes.item(i);
						Store store = new Store();
						store.ntId = node.getAttribute("ntid");
						store.spId = node.getAttribute("spid");
						store.frNo = node.getAttribute("frno");
						store.brId = node.getAttribute("brid");
						store.name = node.getAttribute("nm");
						store.logo = node.getAttribute("logo");
						store.spName = node.getAttribute("spnm");
						if (store.name == null || "".equals(store.name)) { // no
																			// name
							continue; // discard the item
						}

						if (!TextUtils.isEmpty(store.logo)) {

							store.logo = storeLogoPrefix + File.separator // add prefix
																		// of logo
									+ store.logo;
						} else {

							store.logo = null;
						}
						if (stores == null) {

							stores = new ArrayList();
						}
						stores.add(store);
					}
				}
			}
			// Brands follow the same rules; num is copied as a string without conversion.
			isNodes = root.getElementsByTagName("brands");
			if (isNodes != null && isNodes.getLength() == 1) {

				Element iNode = (Element) isNodes.item(0);
				brandLogoPrefix = iNode.getAttribute(Base64.decode("YmFzZXVybA"));
				NodeList nodes = iNode.getElementsByTagName("brand");
				if (nodes != null) {

					for (int i = 0, len = nodes.getLength(); i < len; i++) {

						Element node = (Element) nodes.item(i);
						Brand brand = new Brand();
						brand.id = node.getAttribute("id");
						brand.name = node.getAttribute("nm");
						brand.logo = node.getAttribute("logo");
						brand.num = node.getAttribute("num");
						if (brand.name == null || "".equals(brand.name)) { // no
																			// name
							continue; // discard the item
						}

						if (!TextUtils.isEmpty(brand.logo)) {

							brand.logo = brandLogoPrefix + File.separator // add
																		// prefix
																		// of
																		// logo
									+ brand.logo;
						} else {

							brand.logo = null;
						}
						if (brands == null) {

							brands = new ArrayList();
						}
						brands.add(brand);
					}
				}
			}
			return true;
		} catch (Exception e) {

			return false;
		}
	}

	public final ArrayList getStores() {

		return stores;
	}

	public final ArrayList getBrands() {

		return brands;
	}
}

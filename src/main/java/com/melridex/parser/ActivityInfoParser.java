/*
 * Builds a single ActivityInfo from the root element's attributes of a DOM document and keeps it
 * for getInfo. Missing attributes come through as empty strings, because DOM getAttribute returns
 * that for absent ones.
 */
package com.melridex.parser;

import com.melridex.model2.ActivityInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ActivityInfoParser {

	ActivityInfo info;

	public ActivityInfoParser() {

		info = null;
	}

	public final ActivityInfo getInfo() {

		return info;
	}

	public final boolean parse(Document doc) {

		if (doc == null) {

			return false;
		}
		// Once an info has been built, later calls return true without reading the new document,
		// so one parser instance holds one result.
		if (info != null) {

			return true;
		}
		try {

			Element root = doc.getDocumentElement();
			if (root == null) {

				return false;
			}
			info = new ActivityInfo();
			info.id = root.getAttribute("id");
			info.smallImg = root.getAttribute("smallimg");
			info.title = root.getAttribute("title");
			info.content = root.getAttribute("content");
			info.srcName = root.getAttribute("srcnm");
			info.time = root.getAttribute("time");
			return true;
		} catch (Exception e) {

			return false;
		}
	}
}

/*
 * Runs item searches through ApiUrls.fetchDocument and keeps the parsed list in results. The
 * public search methods set useAltParser and then call requestAndParse. Brand search requests by
 * brand and parses with parseByNtid. The spid and ntid searches request by spot and use plain
 * parse.
 */
package com.melridex.data;

import android.content.Context;

import com.melridex.parser.ItemListParser;

import java.util.ArrayList;

import org.w3c.dom.Document;

public final class SearchManager {
	
	Context context = null;
	String spid = null;
	String brandId = null;
	String ntid = null;
	ArrayList results = null;
	private boolean useAltParser;
	
	public SearchManager(Context context) {
		super();
		this.context = context;
	}
	
	@SuppressWarnings("unchecked")
	private boolean requestAndParse(String city, String brand, String nth, String spot) {
		Document doc = null;
		// A brand is sent as spid, giving a disbrand URL; otherwise spot is sent as the dismall
		// spid, with nth added as ntid only when both are non-null.
		if (brand != null) {
			doc = ApiUrls.fetchDocument(city, null, brand, null);
		} else if (nth != null && spot != null) {
			doc = ApiUrls.fetchDocument(city, spot, null, nth);
		} else {
			doc = ApiUrls.fetchDocument(city, spot, null, null);
		}
		if (doc != null) {
			ItemListParser parser = new ItemListParser();
			boolean success = useAltParser ? parser.parseByNtid(doc) : parser.parse(doc);
			if (success) {
				// The old list is emptied before it is replaced, so a caller still holding it from
				// getResults sees it become empty.
				if (results != null) {
					results.clear();
					results = null;
				}
				results = parser.getItems();
				if (results != null) {
					return true;
				}
			}
		}
		return false;
	}
	
	public final ArrayList getResults() {
		return results;
	}

	public final boolean searchByBrand(String city, String brand) {
		useAltParser = true;
		return requestAndParse(city, brand, null, null);
	}

	public final boolean searchBySpid(String city, String nth, String spot) {
		useAltParser = false;
		return requestAndParse(city, null, nth, spot);
	}
	
	public final void clearResults() {
		if (results != null) {
			results.clear();
		}
		results = null;
	}

	public final boolean searchByNtid(String city, String spot) {
		useAltParser = false;
		return requestAndParse(city, null, null, spot);
	}
	
}

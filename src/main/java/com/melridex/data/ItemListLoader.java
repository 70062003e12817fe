/*
 * Loads one page of mall search results for the stored city and the chosen category. loadItems
 * fetches the document through MallUrlHelper with the city id (null when no city is stored), the
 * category and the page as text, then parses it with SearchResultParser. The parsed items and the
 * mall and brand prefixes stay in fields that getItems, label and note expose.
 */
package com.melridex.data;

import android.content.Context;

import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.MallUrlHelper;
import com.melridex.parser.SearchResultParser;

import java.util.ArrayList;

import org.w3c.dom.Document;

public final class ItemListLoader {

	Context context;
	int page;
	public String category;
	
	ArrayList items = null;
	
	public String label = null;
	public String note = null;

	public ItemListLoader(Context context) {
		this.context = context;
		page = 3;
	}
	
	public final void setPage(int page) {
		this.page = page;
	}

	public final boolean loadItems() {
		final Document doc = MallUrlHelper.fetchMallDocument(
				CityInfoStore.getInstance().getCity(context) != null ? CityInfoStore.getInstance().getCity(context).id : null,
						category, String.valueOf(page));
		if (doc == null) {
			return false;
		} else {
			SearchResultParser parser = new SearchResultParser();
			// On a failed parse the fields keep their values from any earlier successful call.
			if (parser.parse(doc)) {
				items = parser.getResults();
				label = parser.mallPrefix;
				note = parser.brandPrefix;
			}
			// True whenever items is non-null, which includes a list kept from an earlier call.
			return items != null ? true : false;
		}
	}
	
	public final ArrayList getItems() {
		return items;
	}
}

package com.melridex.data;

import android.content.Context;

import com.melridex.parser.MallListParser;

import java.util.ArrayList;

import org.w3c.dom.Document;

public final class ResultHolder {
	Context context;
	ArrayList spots;
	ArrayList brands;
	ArrayList categories;
	
	public ResultHolder(Context context) {
		this.context = null;
		this.spots = null;
		this.brands = null;
		this.categories = null;
		this.context = context;
	}

	public final ArrayList getSpots() {
		// Getters return shallow copies, so callers cannot change the stored lists.
		return spots == null ? null : (ArrayList) spots.clone();
	}

	/**
	 * Note the mapping: brands takes getStores() and categories takes getBrands(). True if any of
	 * the three has entries. A section without entries is kept as an empty list, not null:
	 * MyFavoriteActivity.initAdapters asks for the favourites again for a null list, so a user
	 * without favourites of one kind would have them asked for without end.
	 */
	public final boolean parseDocument(Document doc) {
		if (doc != null) {
			MallListParser stores = new MallListParser();
			stores.parse(doc);
			spots = stores.getMalls();
			brands = stores.getStores();
			categories = stores.getBrands();
			boolean found = (spots != null) || (brands != null) || (categories != null);
			spots = spots != null ? spots : new ArrayList();
			brands = brands != null ? brands : new ArrayList();
			categories = categories != null ? categories : new ArrayList();
			return found;
		}
		return false;
	}

	public final ArrayList getBrands() {
		return brands == null ? null : (ArrayList) brands.clone();
	}

	public final ArrayList getCategories() {
		return categories == null ? null : (ArrayList) categories.clone();
	}
}

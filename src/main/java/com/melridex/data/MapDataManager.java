/*
 * Gives static access to one shared MallDataCache, created on demand by whichever of addListener,
 * loadCity or removeListener runs first. loadCity remembers the city and asks the cache to load
 * its list. getItems then copies the cache's lists, keyed by type, into a new list, and returns
 * null until the cache exists.
 */
package com.melridex.data;

import android.util.SparseArray;

import com.melridex.mbsmap.MallDataCache;
import com.melridex.mbsmap.MallDataListener;

import java.util.ArrayList;
import java.util.Collection;

public final class MapDataManager {
	public static MallDataCache store = null;
	
	private static String currentCity;
	
	public static ArrayList getAllItems(String city) {
		// 801 is the combined type that getItems expands into all four lists.
		return getItems(city, 801);
	}
	
	public static void addListener(MallDataListener listener) {
		if (store == null) {
			store = new MallDataCache();
		}
		store.addListener(listener);
	}

	public static boolean loadCity(String city, int countryOnly) {
		currentCity = city;
		if (store == null) {
			store = new MallDataCache();
		}
		return store.loadList(currentCity, countryOnly);
	}

	public static ArrayList getItems(String city, int type) {
		ArrayList items = null;
		
		// city is only checked for null; the lists read are whatever the cache last loaded.
		if (city == null || store == null) {
			return null;
		}
		
		items = new ArrayList();
		
		SparseArray locations = store.getListsByType();
		if (locations != null) {
			// 801 = 1 | 32 | 256 | 512: collect all four types
			if (type == 801) {
				// Lists are appended in the order 1, 32, 512, 256, so the result keeps that
				// grouping.
				if (locations.get(1) != null) {
					items.addAll((Collection) locations.get(1));
				}
				if (locations.get(32) != null) {
					items.addAll((Collection) locations.get(32));
				}
				if (locations.get(512) != null) {
					items.addAll((Collection) locations.get(512));
				}
				if (locations.get(256) != null) {
					items.addAll((Collection) locations.get(256));
				}
			} else {
				// Any other type copies just that list; a type with no list yields an empty list,
				// not null.
				if (locations.get(type) != null) {
					items.addAll((Collection) locations.get(type));
				}
			}
		}

		return items;
	}
	
	public static void removeListener(MallDataListener listener) {
		if (store == null) {
			store = new MallDataCache();
		}
		store.removeListener(listener);
	}
	
}

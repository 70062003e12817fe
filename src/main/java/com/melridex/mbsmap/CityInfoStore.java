/*
 * Keeps one process-wide ShapeInfo for the chosen city and persists it in the "city_info"
 * SharedPreferences. saveCity writes the cached object and loadCity reads it back. getCity returns
 * the cached object, loading it from preferences on first use.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.content.SharedPreferences;

public final class CityInfoStore {
	private static CityInfoStore instance = null;

	public ShapeInfo	city = null;
	
	public static CityInfoStore getInstance() {
		if (instance == null) {
			instance = new CityInfoStore();
		}
		
		return instance;
	}
	
	public final boolean saveCity(Context ctx) {
		boolean retVal = false;
		
		if (city != null) {
			// Clearing first leaves only these four keys in the file. The value field goes under
			// "city_lat" and type under "city_lng", and loadCity reads them back the same way.
			final SharedPreferences prefs = ctx.getSharedPreferences("city_info",  0);
			
			retVal = prefs.edit()
				.clear()
				.putString("city_code", city.id)
				.putString("city_name", city.name)
				.putString("city_lat", city.value)
				.putString("city_lng", city.type)
				.commit();
		}
		
		// false when no city is cached, otherwise the result of commit().
		return retVal;
	}
	
	public final boolean loadCity(Context ctx) {
		boolean retVal = false;
		
		if (ctx != null) {			
			if (city == null) {
				city = new ShapeInfo();
			}
			
			final SharedPreferences prefs = ctx.getSharedPreferences("city_info",  0);
			// Keys that were never saved come back as empty strings, not null.
			city.id	= prefs.getString("city_code", "");
			city.name	= prefs.getString("city_name", "");
			city.value	= prefs.getString("city_lat", "");
			city.type	= prefs.getString("city_lng", "");
			
			retVal = true;
			
		} else {
			retVal = false;
		}
		
		return retVal;
	}
	
	public final ShapeInfo getCity(Context ctx) {
		ShapeInfo retVal;
		
		if (city != null) {
			retVal = city;
		
		} else {
			// With a null context nothing is loaded, so the result stays null if no city was
			// cached.
			loadCity(ctx);
			retVal = city;
		}
		
		return retVal;
	}
}

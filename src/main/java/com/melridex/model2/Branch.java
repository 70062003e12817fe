/*
 * Describes one branch of a shop, linked at construction to the ShopInfo that lists it;
 * identifiers, logo and string coordinates start null and distance starts at zero.
 */
package com.melridex.model2;

import android.graphics.Bitmap;

public final class Branch {

	public String spId, frNo, ntId, spName, logo;
	public Bitmap logoBitmap;
	public String lng, lat;
	final ShopInfo shop;
	public double distance;

	public Branch(ShopInfo shop) {

		this.shop = shop;
		spId = null;
		frNo = null;
		ntId = null;
		spName = null;
		logo = null;
		logoBitmap = null;

		lng = null;
		lat = null;
		distance = 0;
	}
}

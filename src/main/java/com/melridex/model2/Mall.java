/*
 * Describes one mall as filled by MallListParser, which prefixes a non-empty logo with a base
 * path; logoBitmap starts null.
 */
package com.melridex.model2;

import android.graphics.Bitmap;

public final class Mall {

	public String spId;
	public String name;
	public String discount;
	public String lat;
	public String lng;
	public String logo;
	public Bitmap logoBitmap;

	public Mall() {

		super();
		logoBitmap = null;
	}
}

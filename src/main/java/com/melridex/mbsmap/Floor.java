package com.melridex.mbsmap;

/**
 * One floor element of a venue's floor list, as FloorParser reads it. zoomX and zoomY are the
 * minimum and maximum zoom, zoomOrg the start scale, cx and cy the map's width and height. nar is
 * the map's orientation; below -999 it means none, which is the default when the element has no nar.
 */
public final class Floor {

	public String id;
	public String name;
	public String brief;
	public String zoomX;
	public String zoomY;
	public String zoomOrg;
	public String x;
	public String y;
	public String cx;
	public String cy;
	public float nar = -1000f;
}

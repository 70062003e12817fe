/*
 * Holds public display settings for a map item, with defaults set in the field declarations.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;

public final class MapItemConfig 
{	
	public int mode = 1;	
	public int level = 102;
	public float scale = 0.f;	
	public boolean visible = false;
	
	public int marginLeft = 0;
	public int marginTop = 0;
	public int marginRight = 0;
	
	public String title;
	public String subtitle;
	
	public ArrayList items;	
}

/*
 * Holds the single MapDataManager returned by MapDataManager.getInstance.
 */
package com.melridex.mbsmap;

final class MapDataManagerHolder 
{
	static final MapDataManager instance = new MapDataManager();
}

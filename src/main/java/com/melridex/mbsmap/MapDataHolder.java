package com.melridex.mbsmap;

/**
 * This class holds an id, a name and a description belonging to a MapData instance
 *
 */
public final class MapDataHolder {
	final MapData	source;

	public String	id;
	public String	name;
	public String	description;
	
	/**
	 * Class constructor
	 * @param map The MapData instance this holder belongs to
	 * @see MapData
	 */
	public MapDataHolder(MapData map) {
		// The MapData reference is fixed. id, name and description start null and are set through
		// the public fields.
		source 		= map;
		
		id			= null;
		name		= null;
		description	= null;
		
	}
}

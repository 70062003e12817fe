/*
 * Plain holder for map data. thumbSize defaults to 40, and the other fields stay null until
 * assigned.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;

public final class MapData {
    public int 	thumbSize;
    public String 	id; 
    public String 	name;
    
    public ArrayList	floors;
    
    public MapData() {
    	thumbSize	= 40;
    	id			= null;
    	name  		= null;
    	
    	floors 		= null;
    }
    
}

/*
 * Plain holder for a place's id, name, coordinates, type, city and distance.
 */
package com.melridex.model;

public final class LocationInfo {

	public String id;
	public String name;
	public double longitude;
	public double latitude;
	public int typeId;
	public String city;
	public double distance;

}

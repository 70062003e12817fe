package com.melridex.model2;

/**
 * One store row from MallListParser: ntId is the store, spId and spName its mall, frNo its floor.
 * logo already carries its prefix, or is null.
 */
public final class Store {

	public String ntId;
	public String spId;
	public String frNo;
	public String brId;
	public String name;
	public String logo;
	public String spName;
}

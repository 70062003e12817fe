package com.melridex.model2;

/**
 * One brand row from MallListParser. logo already carries its prefix, or is null; num is the
 * brand's store count.
 */
public final class Brand {

	public String id;
	public String name;
	public String logo;
	public String num;
}

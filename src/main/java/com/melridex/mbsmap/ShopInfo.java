package com.melridex.mbsmap;

/**
 * One store document as ShopParser reads it: the store's own attributes, its brand's name, logo
 * and brief, and its venue's name, address and position.
 */
public final class ShopInfo {

	public String id;
	public String position;
	public String phone;
	public String weibo;
	public String brandName;
	public String logo;
	public String brief;
	public String mallName;
	public String mallAddress;
	public String latitude;
	public String longitude;
}

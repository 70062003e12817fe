package com.melridex.model2;

import java.util.ArrayList;

/**
 * A brand's detail document from ShopInfoParser. branches stays null when no branch is listed.
 */
public final class ShopInfo {

	public String id;
	public String name;
	public String desc;
	public String logo;
	public String weibo;
	public ArrayList<Branch> branches;
}

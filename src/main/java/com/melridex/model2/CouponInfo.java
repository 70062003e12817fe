package com.melridex.model2;

import java.io.Serializable;

/**
 * One coupon item from ItemListParser. logo already carries the document's prefix.
 */
public final class CouponInfo implements Serializable {

	public String spId;
	public String ntId;
	public String name;
	public String title;
	public String bigImg;
	public String smallImg;
	public String content;
	public String srcNm;
	public String srcUrl;
	public String range;
	public String state;
	public String startDate;
	public String endDate;
	public String logo;
}

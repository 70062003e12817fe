package com.melridex.model;

import java.io.Serializable;

/**
 * One banner ad as AdsManager reads it: the advertised object (objType 1 a venue, 2 a brand, with
 * its id and name), the ad's texts and dates, and its two images (thumbImage for the banner,
 * originalImage for the ad's own screen). Handed to ADShowActivity as a Serializable extra. price
 * is shown by that screen after the district; the ads document has no such attribute, so it stays
 * null and the screen shows the district alone.
 */
public final class AdInfo implements Serializable {

	public Long objId;
	public Integer objType;
	public String objName;
	public String adsTitle;
	public String adsDesc;
	public String startDate;
	public String endDate;
	public String thumbImage;
	public String originalImage;
	public String url;
	public String price;
}

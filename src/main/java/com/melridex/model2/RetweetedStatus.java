/*
 * Holds reposted text, picture URLs and author screen name, linked at construction to the Status
 * that contains it; WeiboParser creates one only when retweeted_status is non-null.
 */
package com.melridex.model2;

public final class RetweetedStatus {

	final Status status;
	public String text;
	public String middlePic;
	public String thumbnailPic;
	public String originalPic;
	public String screenName;

	public RetweetedStatus(Status status) {

		this.status = status;
		text = null;
		middlePic = null;
		thumbnailPic = null;
		originalPic = null;
		screenName = null;
	}
}

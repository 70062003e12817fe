/*
 * Plain holder for a label's title, subtitle, image and link URLs.
 */
package com.melridex.model;

public final class LabelInfo {

	public String title;
	public String subtitle;
	public String imageUrl;
	public String linkUrl;

}

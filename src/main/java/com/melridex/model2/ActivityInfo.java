package com.melridex.model2;

/**
 * One promotion from ActivityInfoParser, read from the root attributes.
 */
public final class ActivityInfo {

	public String id;
	public String smallImg;
	public String title;
	public String content;
	public String srcName;
	public String time;
}

package com.melridex.model2;

/**
 * One promotion from ActivityInfoParser, read from the root attributes. time is shown by the
 * screen but no attribute fills it, so it stays null.
 */
public final class ActivityInfo {

	public String id;
	public String smallImg;
	public String title;
	public String content;
	public String srcName;
	public String time;
}

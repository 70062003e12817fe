/*
 * Holds server response details in public fields, with no behavior.
 */
package com.melridex.mbsmap;

public final class ServerInfo {
	public 		int code;
	public 		String	message;
	public		String	host;
	public		String	path;
	public		String	query;
	public		String	title;
}

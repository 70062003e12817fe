package com.melridex.mbsmap;

/**
 * The outcome of one HTTP request, filled in by NetUtils.fetchStream and XmlParser.parseDocument:
 * how the request went (status), the HTTP code, and the server's Idmts timestamp of a 200 answer.
 */
public final class HttpResponse2 {

	public static final int STATUS_CONNECTED = 0;
	public static final int STATUS_TIMEOUT = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_INVALID_REQUEST = 3;
	public static final int STATUS_NO_NETWORK = 4;
	public static final int STATUS_INVALID_URL = 5;

	public int status;
	public int responseCode;
	public int timestamp;

	public final void copyFrom(HttpResponse2 other) {
		status = other.status;
		responseCode = other.responseCode;
		timestamp = other.timestamp;
	}
}

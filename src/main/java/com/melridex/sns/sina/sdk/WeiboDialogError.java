package com.melridex.sns.sina.sdk;

/**
 * The failure of one API request. The message is the server's error body, a JSON object with
 * error_code and error, which WeiboRequestHandler reads; a request that never got an answer
 * carries the reason instead.
 */
public final class WeiboDialogError extends Exception {

	public WeiboDialogError(String message) {
		super(message);
	}
}

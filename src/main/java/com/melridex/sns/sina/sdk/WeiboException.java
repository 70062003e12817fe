package com.melridex.sns.sina.sdk;

/**
 * A failure of the sign-in view that is not an answer of the server: the page could not be loaded
 * or its certificate was refused.
 */
public final class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}

	public WeiboException(String message, Throwable cause) {
		super(message, cause);
	}
}

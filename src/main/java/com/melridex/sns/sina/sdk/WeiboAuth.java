package com.melridex.sns.sina.sdk;

import com.melridex.sns.sina.sdk.api.ApiBase;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * The app key and redirect URL of the app, and the sign-in page they select.
 */
public final class WeiboAuth {
	private final String appKey;
	private final String redirectUrl;

	private WeiboAuth(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	/** A new instance on every call. */
	public static WeiboAuth getInstance(String appKey, String redirectUrl) {
		return new WeiboAuth(appKey, redirectUrl);
	}

	public final String getRedirectUrl() {
		return this.redirectUrl;
	}

	/**
	 * The sign-in page, oauth2/authorize beside the API root, asking for a token handed back to
	 * the redirect URL, in the page form for phones.
	 */
	public final String getAuthorizeUrl() {
		try {
			return URI.create(ApiBase.serverUrl() + "/").resolve("../oauth2/authorize") + "?client_id="
					+ URLEncoder.encode(this.appKey, "UTF-8") + "&redirect_uri="
					+ URLEncoder.encode(this.redirectUrl, "UTF-8") + "&response_type=token&display=mobile";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

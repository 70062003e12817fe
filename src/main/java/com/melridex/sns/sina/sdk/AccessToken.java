/*
 * Holds an OAuth access token, a refresh token and an absolute expiry time in epoch milliseconds,
 * where an expiry of 0 means the token does not expire.
 */
package com.melridex.sns.sina.sdk;

import android.text.TextUtils;

public final class AccessToken {
	private String accessToken = "";
	private String refreshToken = "";
	private long expiresTime = 0L;

	public AccessToken() {
	}

	public AccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		// expiresIn is in seconds, so "3600" gives now plus 3,600,000 ms; a non-numeric string
		// throws NumberFormatException.
		this.expiresTime = (System.currentTimeMillis() + Long
				.parseLong(expiresIn) * 1000L);
	}

	public final void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public final void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public final boolean isValid() {
		// A token is valid only if it is non-empty and either has no expiry (0) or the current
		// time is still before the expiry.
		return (!TextUtils.isEmpty(this.accessToken))
				&& ((this.expiresTime == 0L) || (System.currentTimeMillis() < this.expiresTime));
	}

	public final String getAccessToken() {
		return this.accessToken;
	}

	public final void setExpiresIn(String expiresIn) {
		// A null or "0" value leaves the stored expiry unchanged.
		if ((expiresIn != null) && (!expiresIn.equals("0")))
			this.expiresTime = (System.currentTimeMillis() + Long
					.parseLong(expiresIn) * 1000L);
	}

	public final long getExpiresTime() {
		return this.expiresTime;
	}

	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}

package com.melridex.sns.sina.sdk.api;

import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.RequestParams;
import com.melridex.sns.sina.sdk.UploadLauncher;

/**
 * Base for the Weibo API wrappers. Every request carries the token string that was read when the
 * object was constructed.
 */
public abstract class ApiBase {

	private String accessToken;

	private AccessToken token;

	public ApiBase(AccessToken token) {
		this.token = token;

		if (this.token != null)
			this.accessToken = this.token.getAccessToken();
	}

	/**
	 * params must be non-null. The access token is added to it before the upload starts.
	 */
	protected final void request(String hosturl, RequestParams params,
			String method, RequestListener listener) {
		params.put("access_token", accessToken);

		UploadLauncher.startUpload(hosturl, params, method, listener);
	}
}

package com.melridex.sns.sina.sdk.api;

import com.melridex.mbsmap.NetworkState;
import com.melridex.push.MetaDataReader;
import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.RequestParams;
import com.melridex.sns.sina.sdk.UploadLauncher;

/**
 * Base for the Weibo API wrappers. Every request carries the token string that was read when the
 * object was constructed.
 */
public abstract class ApiBase {

	private static final String SERVER_URL_PRIX = "https://api.weibo.com/2";

	/**
	 * The API root: the manifest's weibo_api_root setting when it is set, else the built-in root.
	 * Every API path and the sign-in page (WeiboAuth) are taken relative to it.
	 */
	public static String serverUrl() {
		String root = MetaDataReader.getMetaData(NetworkState.getInstance().getContext(), "weibo_api_root");
		return root != null ? root : SERVER_URL_PRIX;
	}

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

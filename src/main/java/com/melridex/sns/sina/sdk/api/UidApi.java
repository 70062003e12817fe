/*
 * Requests the account UID endpoint under the configured API root; no parameters are set here,
 * because ApiBase.request adds the access token before it passes the listener on to
 * UploadLauncher.
 */
package com.melridex.sns.sina.sdk.api;

import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.RequestParams;

/**
 * 
 * 该类对应微博 API 中 UID 相关接口。
 *  
 * <ul>
 * <li>getUid 获取用户的 UID</li>
 * </ul>
 * 
 */
public final class UidApi extends ApiBase {
	public UidApi(AccessToken token) {
		super(token);
	}

	public final void getUid(RequestListener listener) {
		String url = serverUrl() + "/account/get_uid.json";
		RequestParams bundle = new RequestParams();

		request(url, bundle, "GET", listener);
	}
}

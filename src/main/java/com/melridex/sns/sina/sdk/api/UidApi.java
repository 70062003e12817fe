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

	private static final String SERVER_URL_PRIX = "https://api.weibo.com/2";

	/**
	 * Sends a GET to the account UID endpoint. The only parameter is the access token, which
	 * request adds.
	 */
	public final void getUid(RequestListener listener) {
		String url = SERVER_URL_PRIX + "/account/get_uid.json";
		RequestParams bundle = new RequestParams();

		request(url, bundle, "GET", listener);
	}
}

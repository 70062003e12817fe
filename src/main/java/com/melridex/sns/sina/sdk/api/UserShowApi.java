/*
 * Requests one user's profile from the users/show endpoint under the configured API root, sending
 * the given uid; ApiBase.request adds the token and passes the listener on.
 */
package com.melridex.sns.sina.sdk.api;

import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.RequestParams;

/**
 * 
 * 该类对应微博 API 中 User 相关接口。
 * 
 *<ul>
 * <li>showUser 获取指定用户的个人信息</li>
 * </ul>
 * 
 */
public final class UserShowApi extends ApiBase {

	public UserShowApi(AccessToken token) {
		super(token);
	}

	public final void showUser(long uid, RequestListener listener) {
		String url = serverUrl() + "/users/show.json";

		RequestParams bundle = new RequestParams();
		// Turning uid into text and parsing it back gives the same long, so the stored value
		// equals the argument.
		bundle.put("uid", Long.parseLong(uid + ""));

		request(url, bundle, "GET", listener);
	}
}

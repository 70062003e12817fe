/*
 * Turns the outcome of a Weibo request into a message code on NewSinaWeibo's handler: 0 on
 * success, 1 or 5 for two API error codes, and 2 when the error text cannot be read as JSON.
 */
package com.melridex.sns.sina;

import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.WeiboDialogError;

import org.json.JSONException;
import org.json.JSONObject;

final class WeiboRequestHandler implements RequestListener {
	final NewSinaWeibo weibo;

	WeiboRequestHandler(NewSinaWeibo sinaWeibo) {
		this.weibo = sinaWeibo;
	}

	@Override
	public final void onError(WeiboDialogError error) {
		error.printStackTrace();
		String errorMessage = error.getMessage();
		try {
			JSONObject jsonObject = new JSONObject(errorMessage);
			// The error message is parsed as the API's JSON error body. Codes other than 21301 and
			// 20019 send no message at all, and a body without error_code throws JSONException and
			// so sends 2.
			if (jsonObject.getString("error_code").equals("21301")) {
				this.weibo.handler.sendEmptyMessage(1);
			} else if (jsonObject.getString("error_code").equals("20019")) {
				this.weibo.handler.sendEmptyMessage(5);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.weibo.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public final void onComplete(String response) {
		this.weibo.handler.sendEmptyMessage(0);
	}
}

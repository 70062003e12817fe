package com.melridex.sns.sina.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in view: a page of WeiboAuth's sign-in URL. When the page goes on to the redirect URL,
 * the parameters it carries (in the query or the fragment) go to the listener: access_token,
 * expires_in and uid to onComplete, error access_denied to onCancel, any other error to
 * onWeiboDialogError. A page that cannot be loaded goes to onWeiboException.
 */
public final class ShareResponse {
	private final Activity activity;
	private final WeiboAuth auth;
	WeiboAuthListener listener;
	private LinearLayout layout;

	public ShareResponse(Activity activity, WeiboAuth auth) {
		this.activity = activity;
		this.auth = auth;
	}

	public final void setAuthListener(WeiboAuthListener listener) {
		this.listener = listener;
	}

	/** The view, built and pointed at the sign-in page on the first call. */
	public final LinearLayout getLayout() {
		if (this.layout == null) {
			WebView webView = new WebView(this.activity);
			webView.setWebViewClient(new AuthWebViewClient(this));
			this.layout = new LinearLayout(this.activity);
			this.layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			webView.loadUrl(this.auth.getAuthorizeUrl());
		}
		return this.layout;
	}

	/**
	 * Relays an activity result that carries a sign-in (access_token and expires_in among its
	 * extras) to the listener as onComplete; other results are not for this view and are ignored.
	 */
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
			this.listener.onComplete(data.getExtras());
		}
	}

	/** True when url is the redirect URL, whose parameters then went to the listener. */
	final boolean handleRedirect(String url) {
		if (!url.startsWith(this.auth.getRedirectUrl())) {
			return false;
		}
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		putParameters(values, uri.getEncodedQuery());
		putParameters(values, uri.getEncodedFragment());
		String error = values.getString("error");
		if (error == null) {
			this.listener.onComplete(values);
		} else if ("access_denied".equals(error)) {
			this.listener.onCancel();
		} else {
			JSONObject body = new JSONObject();
			try {
				body.put("error_code", values.getString("error_code"));
				body.put("error", error);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.listener.onWeiboDialogError(new WeiboDialogError(body.toString()));
		}
		return true;
	}

	private static void putParameters(Bundle values, String encoded) {
		if (encoded == null) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				values.putString(Uri.decode(pair.substring(0, equals)), Uri.decode(pair.substring(equals + 1)));
			}
		}
	}
}

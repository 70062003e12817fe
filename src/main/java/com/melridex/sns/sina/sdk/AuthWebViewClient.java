package com.melridex.sns.sina.sdk;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches the sign-in page's navigation for the redirect URL, which is never loaded. Certificate
 * errors are refused, as the platform would.
 */
final class AuthWebViewClient extends WebViewClient {
	final ShareResponse response;

	AuthWebViewClient(ShareResponse response) {
		this.response = response;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return this.response.handleRedirect(url);
	}

	/** A redirect that did not pass shouldOverrideUrlLoading (older WebViews). */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (this.response.handleRedirect(url)) {
			view.stopLoading();
			return;
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		this.response.listener.onWeiboException(new WeiboException(description + " (" + failingUrl + ")"));
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
		this.response.listener.onWeiboException(new WeiboException(String.valueOf(error)));
	}
}

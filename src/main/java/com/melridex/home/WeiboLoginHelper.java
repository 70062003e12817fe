/*
 * Coordinates Weibo sign-in. createView builds the authorization layout, and restoreAuth turns a
 * returned bundle into a stored token and starts the id request. The UidCallback and
 * UserInfoCallback it owns carry the flow on to a profile entry for the listener set with
 * fetchUid. Those callbacks read the shared uid, context and callback fields directly.
 */
package com.melridex.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.ShareResponse;
import com.melridex.sns.sina.sdk.WeiboAuth;
import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.sina.sdk.api.UidApi;

public final class WeiboLoginHelper {

	Context context;

	private WeiboAuth weiboAuth;
	private ShareResponse weiboView;
	private WeiboAuthListener viewConfig;
	private RequestListener uidCallback;
	private AuthRestorer restorer;
	
	private final String appKey = "YOUR_WEIBO_APP_KEY";
	private final String redirectUrl = "http://www.mapapp.example";
	
	String uid;
	RequestListener userInfoCallback;
	UserInfoListener callback;
	
	public WeiboLoginHelper(Context context, WeiboAuthListener viewConfig) {
		this.uidCallback = new UidCallback(this);
		this.userInfoCallback = new UserInfoCallback(this);
		this.weiboView = null;
		this.context = context;
		this.viewConfig = viewConfig;
	}
	
	public final View createView() {
		weiboAuth = WeiboAuth.getInstance(appKey, redirectUrl);
		// The context must be an Activity for this cast.
		weiboView = new ShareResponse((Activity) context, weiboAuth);
		weiboView.setAuthListener(viewConfig);
		LinearLayout view = weiboView.getLayout();
		if (view != null) {
			return view;
		}
		
		return null;
	}
	
	public final void restoreAuth(Bundle state) {
		restorer = new AuthRestorer(this, state);
	}
	
	/**
	 * Only stores the listener and starts no request; it must be set before the profile answer
	 * arrives, or the entry is dropped.
	 */
	public final void fetchUid(UserInfoListener listener) {
		this.callback = listener;
	}
	
	public final void requestUid(AccessToken token) {
		// A null or invalid token requests nothing.
		if (token != null && token.isValid()) {
			UidApi mAPI = new UidApi(token);
            mAPI.getUid(uidCallback);
        }
	}
	
	public final ShareResponse getWeiboView() {
		return weiboView;
	}
	
}

/*
 * In its constructor, turns a bundle holding access_token and expires_in into the shared access
 * token, saves it through TokenStore and asks the helper to request the user id.
 */
package com.melridex.home;

import android.os.Bundle;

import com.melridex.activity.MainActivity;
import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.TokenStore;

public final class AuthRestorer {
	
	final WeiboLoginHelper owner;
	
	public AuthRestorer(WeiboLoginHelper owner, Bundle token) {
        this.owner = owner;
		final String access_token = token.getString("access_token");
        final String expires_in = token.getString("expires_in");
        MainActivity.mShareHelper = new AccessToken(access_token, expires_in);
        TokenStore.saveToken(owner.context, MainActivity.mShareHelper);
        owner.requestUid(MainActivity.mShareHelper);
	}
	
}

/*
 * Turns the profile JSON into a ListEntry with the uid as title, screen_name as subtitle,
 * avatar_large as url and position 1. It passes the entry to the helper's listener if one is set.
 * A missing field throws JSONException, which is printed, and nothing is delivered.
 */
package com.melridex.home;

import com.melridex.model2.ListEntry;
import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.WeiboDialogError;
import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback implements RequestListener {
	
	final WeiboLoginHelper owner;
	
	UserInfoCallback(WeiboLoginHelper owner) {
		this.owner = owner;
	}

	public final void onError(WeiboDialogError error) {
		error.printStackTrace();
	}

	public final void onComplete(String info) {
		try {
			JSONObject json = new JSONObject(info);
			String nameStr = json.getString("screen_name");
			String urlStr = json.getString("avatar_large");
			ListEntry entry = new ListEntry();
			entry.url = urlStr;
			entry.subtitle = nameStr;
			entry.title = owner.uid;
			entry.position = 1;
			if (owner.callback != null) {
				owner.callback.onUserInfo(entry);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}

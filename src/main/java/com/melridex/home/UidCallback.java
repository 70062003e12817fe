/*
 * Handles the answer to the user id request. It reads uid from the JSON into the helper and saves
 * it in private shared preferences under UidKey. It then requests the user's profile with
 * UserShowApi, whose answer goes to the helper's userInfoCallback. Errors and JSON failures are
 * only printed.
 */
package com.melridex.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.melridex.activity.MainActivity;
import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.WeiboDialogError;
import com.melridex.sns.sina.sdk.api.UserShowApi;
import org.json.JSONException;
import org.json.JSONObject;

final class UidCallback implements RequestListener {
	
	final WeiboLoginHelper owner;
	
	UidCallback(WeiboLoginHelper owner) {
		this.owner = owner;
	}

	public final void onError(WeiboDialogError error) {
		error.printStackTrace();
	}

	public final void onComplete(String info) {
		try {
			JSONObject json = new JSONObject(info);
			// getString throws JSONException when uid is absent, which is caught below; an empty
			// uid skips both saving and the profile request.
			owner.uid = json.getString("uid");
			if (owner.uid != null && !"".equals(owner.uid)) {
				UserShowApi mAPI = new UserShowApi(MainActivity.mShareHelper);
				SharedPreferences sharedPrefs = owner.context.getApplicationContext()
						.getSharedPreferences("SharePeferenceName", Context.MODE_PRIVATE);
				if (sharedPrefs != null) {
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString("UidKey", owner.uid);
					editor.commit();
				}
				// uid must be numeric text for Long.parseLong to succeed.
				mAPI.showUser(Long.parseLong(owner.uid), owner.userInfoCallback);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
}

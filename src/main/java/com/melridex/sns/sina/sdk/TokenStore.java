/*
 * Stores an AccessToken's token string and expiry time in the private com_weibo_sdk_android
 * preferences and reads them back. The refresh token is not stored, so a loaded token always has
 * an empty refresh token.
 */
package com.melridex.sns.sina.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class TokenStore {
	private static int mode = Context.MODE_PRIVATE;

	public static void saveToken(Context context,
			AccessToken token) {
		SharedPreferences.Editor editor = context
				.getApplicationContext()
				.getSharedPreferences("com_weibo_sdk_android", mode)
				.edit();
		editor.putString("token", token.getAccessToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// commit writes synchronously, so the token is on disk by the time saveToken returns.
		editor.commit();
	}

	public static boolean clearToken(Context context) {
		SharedPreferences.Editor editor = context
				.getApplicationContext()
				.getSharedPreferences("com_weibo_sdk_android", mode)
				.edit();
		editor.remove("token");
		editor.remove("expiresTime");
		// clear empties the whole preferences file, which already covers the two remove calls; the
		// returned boolean is commit's success.
		editor.clear();
		return editor.commit();
	}

	public static AccessToken loadToken(Context context) {
		AccessToken token = new AccessToken();
		SharedPreferences preferences = context
				.getApplicationContext().getSharedPreferences(
						"com_weibo_sdk_android", mode);
		// If nothing has been saved, the token is null and the expiry is 0, so isValid returns
		// false.
		token
				.setAccessToken(preferences.getString("token", null));
		token.setExpiresTime(preferences.getLong(
				"expiresTime", 0L));
		return token;
	}
}

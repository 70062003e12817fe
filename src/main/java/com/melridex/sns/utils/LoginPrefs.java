/*
 * Reads the saved sns_type from the login_info preferences, giving 0 when nothing is stored.
 */
package com.melridex.sns.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoginPrefs {
	static int getSnsType(Context context) {
		SharedPreferences prefs = context
				.getSharedPreferences("login_info", 0);
		if (prefs != null) {
			return prefs.getInt("sns_type", 0);
		}
		return 0;
	}
}

/*
 * Receives the ListEntry built from the signed-in user's profile.
 */
package com.melridex.home;

import com.melridex.model2.ListEntry;

public interface UserInfoListener {
	
	void onUserInfo(ListEntry entry);
	
}

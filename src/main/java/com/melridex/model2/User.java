/*
 * Holds author data attached to a Status; verified stays true until WeiboParser reads the real
 * flag.
 */
package com.melridex.model2;

public final class User {

	final Status status;
	public boolean verified;
	public String screenName;
	public String profileImageUrl;

	public User(Status status) {

		this.status = status;
		verified = true;
		screenName = null;
		profileImageUrl = null;
	}
}

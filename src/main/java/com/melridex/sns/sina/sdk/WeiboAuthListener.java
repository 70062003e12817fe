package com.melridex.sns.sina.sdk;

import android.os.Bundle;

/**
 * The outcome of the sign-in view (ShareResponse).
 */
public interface WeiboAuthListener {

	/**
	 * The parameters the sign-in page handed back: at least access_token and expires_in (seconds),
	 * and uid.
	 */
	void onComplete(Bundle values);

	/** The user declined or closed the sign-in page. */
	void onCancel();

	/** The page could not be loaded. */
	void onWeiboException(WeiboException e);

	/** The sign-in page answered with an error. */
	void onWeiboDialogError(WeiboDialogError e);
}

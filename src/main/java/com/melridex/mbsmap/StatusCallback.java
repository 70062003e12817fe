/*
 * Callback that signals a start and later a result carrying a status string.
 */
package com.melridex.mbsmap;

public interface StatusCallback {

	public void onStart();
	public void onResult(String status);

}

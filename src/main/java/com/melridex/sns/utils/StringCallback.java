/*
 * Receives a task's string result; FetchUrlTask passes null when nothing was found.
 */
package com.melridex.sns.utils;

public interface StringCallback {
	public abstract void onResult(String result);
}

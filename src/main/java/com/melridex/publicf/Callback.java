/*
 * Receives a single yes-or-no outcome through onResult.
 */
package com.melridex.publicf;

public abstract interface Callback {
	public abstract void onResult(boolean success);
}

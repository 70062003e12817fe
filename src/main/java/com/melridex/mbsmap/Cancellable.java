/*
 * Exposes a single query that reports whether work has been cancelled.
 */
package com.melridex.mbsmap;

public interface Cancellable {
	 
	public boolean isCancelled();
}

/*
 * Implemented by anything that can reload its content on request.
 */
package com.melridex.layout2;

public interface Refreshable {
	public void refresh();
}

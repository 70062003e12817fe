package com.melridex.layout;

/**
 * Defines a callback method that is called when a view has changed size.
 */
public interface SizeCallback {

	/**
	 * Notifies the recipient of the new size.
	 * 
	 * @param w
	 *            width
	 * @param h
	 *            height
	 */
	void onSizeChanged(int w, int h);
}

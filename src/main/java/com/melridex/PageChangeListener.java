/*
 * Callback that ScrollLayout fires with the page index it scrolls to.
 */
package com.melridex;

public interface PageChangeListener
{
	void onPageSelected( int pageIndex );
}

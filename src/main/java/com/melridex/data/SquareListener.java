package com.melridex.data;

/**
 * onLoaded gets the city passed as key; onFailed carries no detail.
 */
public interface SquareListener {
	void onLoaded(String source);
	void onFailed();
}

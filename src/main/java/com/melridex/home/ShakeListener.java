/*
 * Called by ShakeDetector each time a reading passes its shake threshold.
 */
package com.melridex.home;

public interface ShakeListener {
	void onShake();
}

/*
 * Receives the parsed AdInfo list from AdsManager, or a failure notice.
 */
package com.melridex.layout2;

import java.util.ArrayList;

public interface AdsCallback {
	public void onAdsLoaded(ArrayList ads);
	public void onAdsFailed();
}

/*
 * Stand-in for the map SDK's source of the user's position: the map activates it with a listener
 * for the fixes it should draw, and deactivates it when its my-location layer is turned off.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}

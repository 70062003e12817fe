/*
 * Stand-in for the map SDK's location listener: a platform LocationListener that is also handed
 * the SDK's fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}

/*
 * Stand-in for the map SDK's location fix: a platform Location whose extras are never null, so
 * callers can read getExtras().getString("desc") (null unless the host's fix carries one).
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	public AMapLocation(Location fix) {
		super(fix);
		if (getExtras() == null) {
			setExtras(new Bundle());
		}
	}
}

/*
 * Stand-in for the map SDK's camera move, made by CameraUpdateFactory: from the camera before the
 * move it gives the camera after it.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

	CameraUpdate() {
	}

	abstract CameraPosition apply(CameraPosition current);
}

/*
 * Stand-in for the map SDK's control settings; it keeps which controls were turned on.
 */
package com.amap.api.maps;

public class UiSettings {

	private boolean compassEnabled;
	private boolean scaleControlsEnabled;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}
}

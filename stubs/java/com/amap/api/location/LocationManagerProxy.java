/*
 * Stand-in for the map SDK's location manager. It reports the platform's fixes (the last known
 * one at once, then each new one) from android.location.LocationManager to the listener, on the
 * looper of the thread that asked. Its mixed provider "lbs" is the platform's network and GPS.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private static final String MIXED = "lbs";

	private final LocationManager manager;
	private final Map<AMapLocationListener, Forwarder> forwarders = new HashMap<AMapLocationListener, Forwarder>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public boolean isProviderEnabled(String provider) {
		for (String p : platformProviders(provider)) {
			if (manager.isProviderEnabled(p)) {
				return true;
			}
		}
		return false;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		final Forwarder forwarder = new Forwarder(listener);
		forwarders.put(listener, forwarder);
		Location last = null;
		for (String p : platformProviders(provider)) {
			manager.requestLocationUpdates(p, minTime, minDistance, forwarder, looper);
			Location fix = manager.getLastKnownLocation(p);
			if (fix != null && (last == null || fix.getTime() > last.getTime())) {
				last = fix;
			}
		}
		if (last != null) {
			final Location fix = last;
			new Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					forwarder.onLocationChanged(fix);
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Forwarder forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			forwarder.active = false;
			manager.removeUpdates(forwarder);
		}
	}

	/** Stops every request this proxy made. */
	public void destory() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(forwarders.keySet())) {
			removeUpdates(listener);
		}
	}

	/** The platform providers that exist among those the SDK's provider name stands for. */
	private List<String> platformProviders(String provider) {
		List<String> wanted = new ArrayList<String>();
		if (MIXED.equals(provider)) {
			wanted.add(LocationManager.NETWORK_PROVIDER);
			wanted.add(LocationManager.GPS_PROVIDER);
		} else {
			wanted.add(provider);
		}
		wanted.retainAll(manager.getAllProviders());
		return wanted;
	}

	/** Hands the platform's callbacks on to the SDK listener while its request stands. */
	private static final class Forwarder implements LocationListener {
		final AMapLocationListener listener;
		boolean active = true;

		Forwarder(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (active) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (active) {
				listener.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			if (active) {
				listener.onProviderDisabled(provider);
			}
		}
	}
}

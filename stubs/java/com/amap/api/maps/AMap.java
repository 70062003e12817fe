/*
 * Stand-in for the map SDK's map. It keeps the markers and the camera it is given and draws no
 * tiles: its view holds one labelled view per marker and the open info window. A click on the
 * map view, a marker's view or the info window calls the app's listeners.
 */
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** The map's view: the marker views in a column, and the info window over them. */
	final FrameLayout view;
	private final LinearLayout markerViews;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);

	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private boolean loaded;

	private Marker infoWindowMarker;
	private View infoWindow;

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	AMap(Context context) {
		view = new FrameLayout(context);
		markerViews = new LinearLayout(context);
		markerViews.setOrientation(LinearLayout.VERTICAL);
		view.addView(markerViews);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mapClickListener != null) {
					mapClickListener.onMapClick(camera.target);
				}
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(this, options);
		markers.add(marker);
		TextView label = new TextView(view.getContext());
		label.setText(options.getTitle());
		if (options.getIcon() != null) {
			label.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().getResourceId(), 0, 0, 0);
		}
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As on the real map, a click the listener does not consume opens the window.
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
				}
			}
		});
		markerViews.addView(label);
		return marker;
	}

	/** The markers added since the last clear(), in order. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		markers.clear();
		markerViews.removeAllViews();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** The map has loaded once its view is on screen; the listener hears it once per map. */
	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		if (listener != null && !loaded) {
			view.post(new Runnable() {
				@Override
				public void run() {
					if (!loaded) {
						loaded = true;
						listener.onMapLoaded();
					}
				}
			});
		}
	}

	public void setLocationSource(LocationSource source) {
		if (source == locationSource) {
			return;
		}
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
		locationSource = source;
		if (myLocationEnabled && source != null) {
			source.activate(myLocationListener);
		}
	}

	/** Turning the my-location layer on activates the location source; off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled != myLocationEnabled && locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
		myLocationEnabled = enabled;
	}

	/** The last position the location source reported, or null. */
	public Location getMyLocation() {
		return myLocation;
	}

	/**
	 * Shows the marker's info window, closing any other: the adapter's window, else its contents
	 * in a frame, else the marker's title and snippet.
	 */
	public void showInfoWindow(final Marker marker) {
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		Context context = view.getContext();
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				View contents = infoWindowAdapter.getInfoContents(marker);
				if (contents != null) {
					detach(contents);
					FrameLayout frame = new FrameLayout(context);
					frame.addView(contents);
					window = frame;
				}
			}
		}
		if (window == null) {
			TextView text = new TextView(context);
			text.setText(marker.getSnippet() == null ? marker.getTitle()
					: marker.getTitle() + "\n" + marker.getSnippet());
			window = text;
		}
		detach(window);
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		view.addView(window);
		infoWindow = window;
		infoWindowMarker = marker;
	}

	public void hideInfoWindow(Marker marker) {
		if (marker == infoWindowMarker) {
			view.removeView(infoWindow);
			infoWindow = null;
			infoWindowMarker = null;
		}
	}

	public boolean isInfoWindowShown(Marker marker) {
		return marker == infoWindowMarker;
	}

	private static void detach(View child) {
		if (child.getParent() instanceof ViewGroup) {
			((ViewGroup) child.getParent()).removeView(child);
		}
	}
}

/*
 * Shows malls, passed in the intent under "MallListData", as markers on an AMap map and opens an
 * indoor map for the mall whose info window is tapped. onCreate shows a progress dialog and posts
 * mapSetupRunnable. setupMap adds the map fragment, adds one marker per mall, moves the camera to
 * the first mall, registers this activity as the map's listeners and location source, and then
 * dismisses the dialog. The map calls activate, which starts location updates that stop after the
 * first fix. onPause calls deactivate, which saves the camera, removes the map and its fragment,
 * and sets needsRestore so onResume posts the setup again.
 */
package com.melridex.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.layout.ProgressDialog;
import com.melridex.layout.ProgressDialogHelper;
import com.melridex.mapcheck.MapChecker;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.ShapeInfo;
import com.melridex.publicf.AppUtils;
import com.melridex.publicf.InputUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class OutSideMapActivity extends FragmentActivity implements AMapLocationListener, AMap.OnInfoWindowClickListener, 
AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, LocationSource {
	
	int screenWidth;
	
	double latitude;
	double longitude;
	/**
	 * Mall type codes that select the supermarket and shopping-mall icons in setupMap; any other
	 * non-null type is parsed there as an integer.
	 */
	private final String typeOne = "1", typeThirtyTwo = "32";
	
	
	
	private MBSMallItemInfo selectedItem = null; 
	ProgressDialog progressDialog = null;
	/** The text DialogFailRunnable shows when it closes the progress dialog as failed. */
	String failMessage = null;
	
	/**
	 * Raw list whose elements sortMallsByDistance and setupMap cast to MBSMallItemInfo; when the
	 * intent lacks the extra it stays null and setupMap adds no markers.
	 */
	ArrayList malls = null;
	String cityName = null;
	String cityCode = null;
	private String cityId;
	ImageLoader imageLoader = null;
	
	AMapLocation amapLocation = null;
	
	private LocationSource.OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager;
	/**
	 * Marker whose info window onMapLoaded reopens; onMarkerClick replaces it, and setupMap
	 * carries it across a rebuild by matching titles.
	 */
	Marker selectedMarker = null;
	Marker firstMarker = null;
	/**
	 * Set by activate from the "lbs" provider. When it is false, setupMap puts three malls into
	 * the bounds and onMapLoaded restores the saved camera.
	 */
	private boolean providerEnabled = true;
	/**
	 * True from activate until the first fix or deactivate, so repeated activate calls don't
	 * request updates twice.
	 */
	private boolean locating = false;
	
	
	
	SupportMapFragment mapFragment;
	AMap map;
	
	
	private UiSettings uiSettings;
	
	
	/**
	 * Taken by deactivate just before the map is cleared, and reapplied by onMapLoaded.
	 */
	CameraPosition cameraPosition;
	LatLngBounds.Builder boundsBuilder;
	LatLngBounds bounds;
	/**
	 * Set by deactivate; onResume then posts the setup again because the map and its fragment are
	 * gone.
	 */
	boolean needsRestore;
	
	MelridexApp app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.outside_map);
		app = (MelridexApp)getApplication();
		DisplayMetrics dm = this.getResources().getDisplayMetrics();		
		screenWidth = dm.widthPixels;
		Intent intent = getIntent();
		malls = intent.getParcelableArrayListExtra("MallListData");
		
		ShapeInfo cityInfo = CityInfoStore.getInstance().getCity(app.getApplicationContext());
		String city = null;
		// Only a stored city with a non-empty id updates the app's district, city and coordinates;
		// otherwise the label shows the default name and the app values stay as they were.
		if(cityInfo != null && !cityInfo.id.equals("")) {
			city = cityInfo.name;
			cityId = cityInfo.id;
			app.setDistrict(city);
			app.setCityName(cityId);
			app.setLongitude(Double.valueOf(cityInfo.type));
			app.setLatitude(Double.valueOf(cityInfo.value));
		}
		else {
			city = getString(R.string.defaultschfullname);
		}
		TextView addr = (TextView)findViewById(R.id.addrdetail);
		addr.setText(getString(R.string.currentcity) + InputUtils.separator + city);
		
		
		Button SelecOutsiteMapExit = (Button) this.findViewById(R.id.SelecOutsiteMapExit);
		SelecOutsiteMapExit.setOnClickListener(new ExitClickListener(this));
		SelecOutsiteMapExit.setOnTouchListener(AppUtils.touchListener);
		
		
		NetworkState networkState = NetworkState.getInstance();
		// The singleton gets the application context only while it has none, so a context set
		// earlier is kept.
		if(networkState.getContext() == null) {
			networkState.setContext(getApplicationContext());
		}
		
		imageLoader = new ImageLoader();
		imageLoader.loadDefaultDrawable();
		
		// The dialog stays up until the end of setupMap; the setup runs 200 ms later, after
		// onCreate has returned.
		progressDialog = ProgressDialogHelper.showProgressDialog(this, null, null, 1, true);
		handler.postDelayed(mapSetupRunnable, 200);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(needsRestore) {
			handler.postDelayed(mapSetupRunnable, 200);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Removing a pending setup keeps it from running after deactivate below has removed the
		// map.
		handler.removeCallbacks(mapSetupRunnable);
		deactivate();
		MobclickAgent.onPause(this);
	}
	
	@Override  
    protected void onDestroy() {  
		// After onPause these fields are normally already null because deactivate cleared them, so
		// the checks skip a second teardown.
		if(map != null) {
			map.clear();
			map = null;
		}
		if(locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
			locationManager = null;
		}
        super.onDestroy();  
    }
	
	
	
	final Runnable mapSetupRunnable = new MapSetupRunnable(this);
	/**
	 * The handler receives the empty message sent by onLocationChanged on each fix.
	 */
	Handler handler = new MapLocationHandler(this);
    final Runnable dialogFailRunnable = new DialogFailRunnable(this);
    final Runnable boundsCameraRunnable = new BoundsCameraRunnable(this);
	
	// Computes each mall's distance to the current position (or the stored city) and sorts the list by it
	void sortMallsByDistance() {
		if(malls != null && malls.size() > 0) {
			Double appLng = app.getLongitude();
			Double appLat = app.getLatitude();
			// Falls back to the stored city when the app has no position; if neither exists, every
			// mall gets distance 0.0.
			if(appLng == null || appLat == null) {
				ShapeInfo cityInfo = CityInfoStore.getInstance().getCity(app.getApplicationContext());
				if(cityInfo != null) {
					appLng = Double.valueOf(cityInfo.type);
					appLat = Double.valueOf(cityInfo.value);
				}
			}
			for(MBSMallItemInfo mall : (ArrayList<MBSMallItemInfo>)malls) {
				if(appLng != null && appLat != null) {
					// Missing mall coordinates count as 0.0. The arguments are the mall's
					// longitude and latitude, then those of the reference point.
					mall.distance = AppUtils.distanceKm(mall.lng != null ? Double.valueOf(mall.lng) : 0.0,
							mall.lat != null ? Double.valueOf(mall.lat) : 0.0, appLng.doubleValue(), appLat.doubleValue());
					continue;
				}
				mall.distance = 0.0;
			}
			PriceComparator comparator = new PriceComparator(this, (byte) 0);
			// Sorts in place, so the order left here decides which mall setupMap treats as the
			// first.
			Collections.sort(malls, comparator);
			return;
		}
	}
	
	final void setupMap() {
		// A new fragment is created only when none exists, which is the case again after
		// deactivate. executePendingTransactions attaches it before getMap is called.
		if(mapFragment == null) {
			mapFragment = new SupportMapFragment();
			mapFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.map, mapFragment).commit();
			getSupportFragmentManager().executePendingTransactions();
		}

		SupportMapFragment fragment = mapFragment;
		
		if(map == null) {
			map = fragment.getMap();
			if(map != null) {
				uiSettings = map.getUiSettings();
			}
		}
		
		if(malls != null) {
			// selected records whether a marker survived from an earlier build; selectSet stops
			// the title search after the first match.
			boolean selectSet = false, selected = (selectedMarker != null);
			int index = 0;
			for(Iterator<MBSMallItemInfo> iter = malls.iterator(); iter.hasNext(); ) {
				MBSMallItemInfo mall = iter.next();
				// Null entries, or a null map, are skipped without advancing index, so index
				// counts only the markers added.
				if(mall != null && map != null) {
					Double lat = 0.0, lng = 0.0;
					if(mall.lat != null) {
						lat = Double.valueOf(mall.lat);
					}
					if(mall.lng != null) {
						lng = Double.valueOf(mall.lng);
					}
					LatLng position = new LatLng(lat, lng);
					NetworkState networkState = NetworkState.getInstance();
					String logo = null;
					// The snippet carries the logo path as appKey + "/" + logo; for example, key
					// "k" and logo "a.png" give "k/a.png".
					StringBuilder sb = new StringBuilder(String.valueOf(networkState.getAppKey()));
					sb.append("/");
					sb.append(mall.logo);
					logo = sb.toString();
					// marker icon depends on the mall type
					int icon = R.drawable.default_logo;
					// A null type keeps default_logo. "1" gives supermarket and "32" gives
					// shoppingmall. Otherwise the parsed value 256 gives high_end_mall, 512 gives
					// no_card and anything else gives default_logo.
					if(mall.type != null) {
						if(mall.type.equals(typeOne)) {
							icon = R.drawable.supermarket;
						}
						else if(mall.type.equals(typeThirtyTwo)) {
							icon = R.drawable.shoppingmall;
						}
						else {
							int type = Integer.valueOf(mall.type).intValue();
							if(type == 0x100) {
								icon = R.drawable.high_end_mall;
							}
							else if(type == 0x200) {
								icon = R.drawable.no_card;
							}
							else {
								icon = R.drawable.default_logo;
							}
						}
						
					}
					Marker marker = map.addMarker(new MarkerOptions().
					position(position).
					title(mall.name).
					snippet(logo).
					icon(BitmapDescriptorFactory.fromResource(icon)));
					// Stores the mall on the marker so onInfoWindowClick can read it back.
					marker.setObject(mall);
					if(boundsBuilder == null) {
						boundsBuilder = new LatLngBounds.Builder();
					}
					// Without the provider, the bounds cover the first three markers; with it,
					// only the first. For malls A to D with the provider off, A, B and C are
					// included.
					if(!providerEnabled) {
						if(index < 3) {
							boundsBuilder.include(position);
						}
					}
					else {
						if(index == 0) {
							boundsBuilder.include(position);
						}
					}
					// After a rebuild, the old selectedMarker belongs to the cleared map, so the
					// first new marker with the same title, ignoring case, replaces it.
					if(selected && !selectSet) {
						if(selectedMarker.getTitle().equalsIgnoreCase(marker.getTitle())) {
							selectedMarker = marker;
							selectSet = true;
						}
					}
					
					// The first marker is kept for onMapLoaded and becomes the selection when no
					// earlier selection survived.
					if(index == 0) {
						if(!selected) {
							selectedMarker = marker;
						}
						firstMarker = marker;
					}
					
					index ++;
				}
			}
			
			// The camera move and the listener registration happen only when MapChecker accepts
			// the map; otherwise the markers exist but no clicks or locations are handled.
			if(MapChecker.checkMapReady(this, map)) {
				if(malls != null && malls.size() > 0) {
					MBSMallItemInfo mall = (MBSMallItemInfo)malls.get(0);
					LatLng position = new LatLng(mall.lat != null ? Double.valueOf(mall.lat) : 0.0,
							mall.lng != null ? Double.valueOf(mall.lng) : 0.0);
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
				}
				
                MarkerInfoAdapter infoAdapter = new MarkerInfoAdapter(this);
				
				map.setInfoWindowAdapter(infoAdapter);
				map.setOnMarkerClickListener(this);
				map.setOnInfoWindowClickListener(this);
				map.setLocationSource(this);
				// Enabling my-location makes the map call activate with its listener.
				map.setMyLocationEnabled(true);
				map.setOnMapLoadedListener(this);
				uiSettings.setCompassEnabled(true);
				uiSettings.setScaleControlsEnabled(true);
				map.setOnMapClickListener(new MapClickListener(this));
			}
		}
		
		// Runs on every path, including a null mall list.
		progressDialog.dismiss();
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		LatLng latLng = marker.getPosition();
		if(MapChecker.checkMapReady(this, map)) {
			selectedMarker = marker;
		}
		// Returning false lets the map apply its default marker-click behaviour.
		return false;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		if(malls != null) {
			if(marker != null) {
				// The object is the MBSMallItemInfo stored in setupMap; its fields go to
				// IndoorMapActivity as string extras.
				selectedItem = (MBSMallItemInfo)marker.getObject();
				Bundle bundle = new Bundle();
				bundle.putString(InputUtils.keyId, selectedItem.id);
				bundle.putString(InputUtils.keyName, selectedItem.name);
				bundle.putString("lat", selectedItem.lat);
				bundle.putString("lng", selectedItem.lng);
				bundle.putString("logo", selectedItem.logo);
				Intent intent = new Intent(this, IndoorMapActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onMapLoaded() {
		// Acts only when the provider was off at the last activate; otherwise nothing is reopened
		// here.
		if(!providerEnabled) {
			if(cameraPosition != null) {
				map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				if(selectedMarker != null) {
					selectedMarker.showInfoWindow();
				}
			}
			else if(firstMarker != null) {
				firstMarker.showInfoWindow();
			}
		}
	}
	
	
    @Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes count only while a map listener is registered. After forwarding, updates stop, so
		// each activate yields one fix, and locating is cleared so the next activate can request
		// again.
		if (locationListener != null) {
			locationListener.onLocationChanged(aLocation);
			amapLocation = aLocation;
			handler.sendMessage(handler.obtainMessage());
			locationManager.removeUpdates(this);
			locating = false;
		}
	}
    
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
    	if(!locating) {
	    	locationListener = listener;
			if (locationManager == null) {
				locationManager = LocationManagerProxy.getInstance(this);
			}
			
			// Records whether the "lbs" provider is on. The request below is made in either case.
			if(locationManager.isProviderEnabled("lbs")) {
				providerEnabled = true;
			}
			else {
				providerEnabled = false;
			}
			
			// Minimum interval of 2000 ms and minimum distance of 10 m between updates.
			locationManager.requestLocationUpdates("lbs", 2000, 10, this);
			locating = true;
    	}
    }

	@Override
	public void deactivate() {
		// Also called from onPause, so each pause removes the map and fragment and the camera
		// position is kept for the rebuild.
		locationListener = null;
		locating = false;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
		if(map != null) {
			cameraPosition = map.getCameraPosition();
			map.clear();
			map = null;
		}
		if(mapFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mapFragment).commit();
			getSupportFragmentManager().executePendingTransactions();
		}
		mapFragment = null;
		// Tells onResume to run the setup again.
		needsRestore = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			event.getAction();
		}
		// Only the first back press finishes, with zoom_exit and push_down_out; auto-repeat events
		// go to super.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        finish();
			overridePendingTransition(R.anim.zoom_exit, R.anim.push_down_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Holds application-wide state: the indoor map view, the WeChat API handle and its registration
 * flag, and the city and location fields. Four getters fill their field lazily from
 * CityInfoStore's city record on the first call that finds it null: latitude from value, longitude
 * from type, city name from id and district from name. A setter overrides any of them. Map id,
 * building id and city code are plain fields.
 */
package com.melridex;

import android.app.Application;

import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.MBSIndoorMapView;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class MelridexApp extends Application {

	private MBSIndoorMapView indoorMapView;
	private IWXAPI wxApi;
	private boolean registered = false;
	
	private String cityName;
	private String district;

	private Double latitude;
	private Double longitude;

	private String mapId;
	private String buildingId;
	private String cityCode;
	
	public final Double getLatitude() {
		// An empty value leaves latitude null, so each later call repeats the lookup. A value of
		// "31.2" caches 31.2. Double.valueOf throws NumberFormatException on text that is not
		// numeric.
		if (latitude == null) {
			String value = CityInfoStore.getInstance().getCity(this).value;
			if (!value.equals("")) {
				latitude = Double.valueOf(value);
			}
		}
		return latitude;
	}

	public final void setIndoorMapView(MBSIndoorMapView indoorMapView) {
		this.indoorMapView = indoorMapView;
	}

	public final void setWxApi(IWXAPI wxApi) {
		this.wxApi = wxApi;
	}

	public final void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public final void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public final void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public final Double getLongitude() {
		if (longitude == null) {
			// Longitude is parsed from the record's type field, with the same empty-string rule as
			// latitude.
			String value = CityInfoStore.getInstance().getCity(this).type;
			if (!value.equals("")) {
				longitude = Double.valueOf(value);
			}
		}
		return longitude;
	}

	public final void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public final void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public final String getCityCode() {
		return cityCode;
	}

	public final void setDistrict(String district) {
		this.district = district;
	}

	public final String getCityName() {
		if (cityName == null) {
			// There is no empty check here, so an empty id is cached as is. Only a null id
			// triggers another lookup on the next call.
			cityName = CityInfoStore.getInstance().getCity(this).id;
		}
		return cityName;
	}

	public final void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public final String getDistrict() {
		if (district == null) {
			// The district comes from the record's name field and is cached the same way as the
			// city name.
			district = CityInfoStore.getInstance().getCity(this).name;
		}
		return district;
	}

	public final void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public final String getMapId() {
		return mapId;
	}

	public final String getBuildingId() {
		return buildingId;
	}

	public final MBSIndoorMapView getIndoorMapView() {
		return indoorMapView;
	}

	public final IWXAPI getWxApi() {
		return wxApi;
	}

	public final boolean isRegistered() {
		return registered;
	}

}

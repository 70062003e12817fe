package com.melridex.mbsmap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One venue of a venue list (MallList reads id, lat, lng, nm, logo, type and py), handed between
 * screens as a Parcelable ("MallListData"). distance is worked out by the screen that lists it.
 */
public final class MBSMallItemInfo implements Parcelable {

	public static final Parcelable.Creator CREATOR = new MallItemInfoCreator();

	public String id;
	public String name;
	public String address;
	public String phone;
	public String openingHours;
	public String floor;
	public String category;
	public double rating;
	public String imageUrl;
	public int status;
	public String link;
	public String description;
	public String extra;
	public String lat;
	public String lng;
	public String logo;
	public String type;
	public String pinyin;
	public double distance;

	public int describeContents() {
		return 0;
	}

	/** Writes the fields in the order MallItemInfoCreator reads them. */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(address);
		parcel.writeString(phone);
		parcel.writeString(openingHours);
		parcel.writeString(floor);
		parcel.writeString(category);
		parcel.writeDouble(rating);
		parcel.writeString(imageUrl);
		parcel.writeInt(status);
		parcel.writeString(link);
		parcel.writeString(description);
		parcel.writeString(extra);
		parcel.writeString(lat);
		parcel.writeString(lng);
		parcel.writeString(logo);
		parcel.writeString(type);
		parcel.writeString(pinyin);
	}
}

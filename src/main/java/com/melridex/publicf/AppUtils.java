/*
 * Static helpers: distance between two coordinates, rendering a view into a bitmap, and a network
 * check that can prompt the user. The prompt's buttons get the Refreshable, so choosing settings
 * opens them and then refreshes.
 */
package com.melridex.publicf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.melridex.layout2.Refreshable;

public final class AppUtils {
	public static int TYPE_1 = 1;
	public static int TYPE_2 = 2;
	public static int TYPE_3 = 3;
	public static int TYPE_4 = 4;
	public static int TYPE_5 = 5;
	/** Identity keys of MallDataCache listeners (getItemCount): each registering class needs its own. */
	public static int itemCount = TYPE_1;
	public static int ITEM_TYPE = TYPE_2;
	/**
	 * Built once in the static block below and shared by every caller.
	 */
	public static final View.OnTouchListener touchListener;
	static {
		touchListener = new TouchListener();
	}

	/**
	 * Haversine formula, with longitude before latitude in each pair. Example: two equator points
	 * one degree of longitude apart give an angle near 0.0174533 rad, or 111319.49 m. That is cut
	 * to 111319, so the result is 111.319 km.
	 */
	public static double distanceKm(double lng1, double lat1,
			double lng2, double lat2) {
		double radLat1 = lat1 * 3.141592653589793D / 180.0D;
		double radLat2 = lat2 * 3.141592653589793D / 180.0D;
		double radLng1 = lng1 * 3.141592653589793D / 180.0D;
		double radLng2 = lng2 * 3.141592653589793D / 180.0D;
		double sinLat = Math.pow(Math.sin((radLat1 - radLat2) / 2.0D), 2.0D);
		double sinLng = Math.pow(Math.sin((radLng1 - radLng2) / 2.0D), 2.0D);
		double angle = 2.0D * Math.asin(Math.sqrt(sinLat + Math.cos(radLat1) * Math.cos(radLat2)
				* sinLng));
		// earth radius in metres; the result is in km, cut to whole metres
		return Math.round(angle * 6378137.0D * 10000.0D) / 10000L / 1000.0D;
	}

	/**
	 * Layout must follow measure so the drawing cache gets the measured size; the bitmap returned
	 * is the view's own cache.
	 */
	public static Bitmap viewToBitmap(View view, int width) {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * Returns whether the active network is available, and false when there is none. The dialog
	 * shows only when the result is false and refreshable is non-null, and the method returns
	 * without waiting for the user's answer.
	 */
	public static boolean checkNetwork(Context context,Refreshable refreshable) {
		boolean networkStatus = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
		cm.getActiveNetworkInfo();
		if (cm.getActiveNetworkInfo() != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			networkStatus = networkInfo.isAvailable();
		}
		if (!networkStatus&&refreshable!=null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("没有可用的网络")
			.setMessage("是否对网络进行设置？")
			.setPositiveButton("是", new WirelessSettingsListener(context, refreshable))
			.setNeutralButton( "否", new NetworkCancelListener(refreshable)).show();
		}
		return networkStatus;
	}
}

/*
 * Stand-in for the map SDK's map fragment (a support-library Fragment): it provides the AMap and
 * shows the map's view.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private AMap map;

	/** The fragment's map, once the fragment is attached to an activity; null before. */
	public AMap getMap() {
		if (map == null && getActivity() != null) {
			map = new AMap(getActivity());
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null) {
			Context context = getActivity() != null ? getActivity() : inflater.getContext();
			map = new AMap(context);
		}
		View view = map.view;
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
}

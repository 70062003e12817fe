package com.melridex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melridex.R;

	/**
	 * Fragment that fills R.id.umeng_main with the ad wall. It keeps the PopuActivity given to its
	 * constructor and stores the ad object it creates in that activity's newXpAd field.
	 */
	public class PopuActivity$MyView extends Fragment {

		Context context;
		final PopuActivity activity;

		public PopuActivity$MyView(PopuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			context = activity;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflates through the activity with no parent, not through the inflater passed in.
			LayoutInflater inflater2 = LayoutInflater.from(activity);
			View view = inflater2.inflate(R.layout.umeng_wall, null);
			ViewGroup round = (ViewGroup)view.findViewById(R.id.u_wall_roundcorner);
			ListView list = (ListView)view.findViewById(R.id.u_wall_listview);
			activity.newXpAd = new com.umeng.newxp.c.a("YOUR_SLOT_ID");
			activity.newXpAd.a(activity, new AdWallListener(this));
			com.umeng.newxp.view.g adView = new com.umeng.newxp.view.g(activity, activity.newXpAd);

			adView.a(round, list, new AdWallItemBinder(this));

			return view;
		}
	}

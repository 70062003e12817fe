package com.melridex.activity.share;

import android.content.Intent;
import android.view.View;

import com.melridex.R;
import com.melridex.activity.OutSideMapActivity;

final class OpenMapClickListener implements android.view.View.OnClickListener {

	final MallListActivity activity;
	
	OpenMapClickListener(MallListActivity mallListActivity) {
		activity = mallListActivity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent();
		// The filtered list is sent when it holds venues. Otherwise the full mall list is sent.
		// Both must hold Parcelable items.
		intent.putParcelableArrayListExtra("MallListData", activity.searchResults != null && !activity.searchResults.isEmpty() ? activity.searchResults : activity.mallItems);
		intent.setClass(activity, OutSideMapActivity.class); 
		activity.startActivity(intent);
		// Overrides the default transition with a slide.
		activity.overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_top);
	}
}

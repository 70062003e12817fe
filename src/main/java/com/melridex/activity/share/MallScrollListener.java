/*
 * Any change in the mall list's scroll state hides the soft keyboard and takes focus off the
 * search box. The scroll position itself is ignored.
 */
package com.melridex.activity.share;

import android.widget.AbsListView;

import com.melridex.publicf.InputUtils;

final class MallScrollListener	implements AbsListView.OnScrollListener{
	
	MallScrollListener(MallListActivity MallListActivity) {
		activity = MallListActivity;
	}

	public final void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}

	public final void onScrollStateChanged(AbsListView view, int arg1) {
		InputUtils.hideKeyboard(activity, view);
		activity.searchEdit.clearFocus();
	}
	
	final MallListActivity activity;

}

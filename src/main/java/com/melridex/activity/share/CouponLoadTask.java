/*
 * Background job that fills CouponActivity's coupon list and adapter, then switches the screen
 * between its progress, empty and content states. onPreExecute shows a progress dialog and hides
 * both layouts. doInBackground loads the coupons and builds the adapter. onPostExecute dismisses
 * the dialog and shows the matching layout.
 */
package com.melridex.activity.share;

import android.os.AsyncTask;
import android.view.View;

import com.melridex.layout.ProgressDialogHelper;
import com.melridex.mbsmap.LoginChecker;

/**
 * Loads coupons off the UI thread. The result is -1 when loadCoupons() fails and 0 after the coupons
 * are read.
 */
final class CouponLoadTask extends AsyncTask {

	final CouponActivity activity;

	private CouponLoadTask(CouponActivity couponActivity) {
		super();
		activity = couponActivity;
	}

	/**
	 * The byte argument is ignored. Unlike the private constructor, this one can be called from
	 * other classes in the package.
	 */
	CouponLoadTask(CouponActivity couponActivity, byte byte0) {
		super();
		activity = couponActivity;
	}

	protected final Object doInBackground(Object aobj[]) {
		if (!activity.loadCoupons()) {
			return Integer.valueOf(-1);
		}
		activity.coupons = activity.searchManager.getResults();
		// The adapter is created only once, on the background thread, and is attached to the list
		// later in onPostExecute.
		if (activity.adapter == null) {
			activity.adapter = new CouponAdapter(activity,
					activity, activity.coupons);
		}
		return Integer.valueOf(0);
	}

	protected final void onPostExecute(Object obj) {
		Integer code = (Integer) obj;
		// loaded is set however the task ended.
		activity.loaded = true;
		if (code.intValue() == -1) {
			// On failure, a logged-in user sees the empty layout and a no-data message. A
			// logged-out user gets a network-failure message and no layout is shown.
			if (LoginChecker.isLoggedIn()) {
				activity.emptyLayout.setVisibility(View.VISIBLE);
				if (activity.progressDialog != null) {
					activity.progressDialog
							.dismissDialogOnFail("暂无数据~");
				}
				activity.progressDialog = null;
			} else {
				if (activity.progressDialog != null) {
					activity.progressDialog
							.dismissDialogOnFail("获取数据失败，请检查网络~");
				}
				activity.progressDialog = null;
			}
		} else {
			if (activity.progressDialog != null) {
				activity.progressDialog
						.dismissDialogOnSuccess("获取数据成功！");
			}
			activity.progressDialog = null;
			activity.emptyLayout.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);

			if (activity.adapter != null) {
				activity.listView.setAdapter(activity.adapter);
				activity.listView
						.setOnScrollListener(activity.scrollListener);
			}
		}
	}

	protected final void onPreExecute() {
		activity.progressDialog = ProgressDialogHelper
				.showProgressDialog(activity, null, null, 0,
						false);
		activity.contentLayout.setVisibility(View.GONE);
		activity.emptyLayout.setVisibility(View.GONE);
		super.onPreExecute();
	}

}

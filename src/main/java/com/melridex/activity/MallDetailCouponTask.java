/*
 * AsyncTask that looks up coupons for the shop and fills in one coupon row. onPreExecute creates a
 * fresh SearchManager on the activity, and doInBackground runs the search for the activity's city
 * and shop id. onPostExecute reads the results from that same manager. It then either shows the
 * first coupon's title and sets the row's click listener, or shows a fixed no-coupon string and
 * hides the icon.
 */
package com.melridex.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.data.SearchManager;
import com.melridex.model2.CouponInfo;

import java.util.ArrayList;

final class MallDetailCouponTask extends AsyncTask {
    final MallDetailActivity activity;
    TextView titleView;
    private final View view;
    ImageView iconView;

    MallDetailCouponTask(MallDetailActivity maildetailactivity, View view1) {
        activity = maildetailactivity;
        view = view1;
        titleView = (TextView)view1.findViewById(0x7f0800b9);
        iconView = (ImageView)view1.findViewById(0x7f0800ba);
    }

    protected final Object doInBackground(Object aobj[]) {
        // searchByNtid must return a Boolean, because onPostExecute casts the result to one.
        return activity.dataHolder.searchByNtid(activity.city, activity.shopId);
    }

    protected final void onPostExecute(Object obj) {
        boolean flag = ((Boolean)obj).booleanValue();
        if (flag) {
            // After a successful search, the coupons are read from the holder that did the search.
            obj = activity.dataHolder.getResults();
            if (obj == null || ((ArrayList) (obj)).size() <= 0) {
                titleView.setText(activity.getString(0x7f070027));
                iconView.setVisibility(8);
            } else {
                // More than one coupon opens the list screen, and exactly one opens the detail
                // screen. In both cases the row shows the first title on a single line, ending in
                // an ellipsis.
                if (((ArrayList) (obj)).size() > 1) {
                    view.setOnClickListener(new CouponListClickListener(this, ((ArrayList) (obj))));
                } else {
                    view.setOnClickListener(new CouponDetailClickListener(this, ((ArrayList) (obj))));
                }
                titleView.setSingleLine(true);
                titleView.setText(((CouponInfo)((ArrayList) (obj)).get(0)).title);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                iconView.setVisibility(0);
            }
        } else {
            // A failed search shows the same text and hides the icon, just as an empty result
            // does.
            titleView.setText(activity.getString(0x7f070027));
            iconView.setVisibility(8);
        }
    }

    protected final void onPreExecute() {
        // This runs on the main thread before the search, so each execution replaces the
        // activity's dataHolder with a new one.
        activity.dataHolder = new SearchManager(activity.context);
    }
}

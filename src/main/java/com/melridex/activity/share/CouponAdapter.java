/*
 * List adapter that renders each CouponInfo in the coupons list as a row with an image, title,
 * description and date range. Each row's child views are looked up once and cached in a
 * CouponViewHolder stored as the view's tag, so later calls only rebind data. Images are loaded
 * through the owning CouponActivity's imageLoader.
 */
package com.melridex.activity.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.R;
import com.melridex.model2.CouponInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class CouponAdapter extends BaseAdapter {

	final CouponActivity activity;
	private Context context;
	ArrayList coupons;

	CouponAdapter(CouponActivity couponActivity, Context context,
			ArrayList coupons) {
		super();
		activity = couponActivity;
		this.context = context;
		this.coupons = coupons;
	}

	public final int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return coupons != null ? coupons.size() : 0;
	}

	public final Object getItem(int position) {
		return coupons != null ? coupons.get(position) : null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (coupons == null)
			return null;
		CouponViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_favoritecoupon_item, null);
			holder = new CouponViewHolder(this);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			holder.descriptionView = (TextView) convertView
					.findViewById(R.id.desLinearLayout);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.dateTextView);
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}
		CouponInfo couponInfo = (CouponInfo) coupons.get(position);
		if (couponInfo == null)
			return null;
		// A null title or description clears whatever text the recycled row already showed.
		if (couponInfo.title != null) {
			holder.titleView.setText(couponInfo.title);
		} else {
			holder.titleView.setText("");
		}
		if (couponInfo.content != null) {
			String str = couponInfo.content;
			holder.descriptionView.setText(str);
		} else {
			holder.descriptionView.setText("");
		}

		// The date text is cleared first so that a recycled row never keeps an earlier coupon's
		// range when range or startDate is missing.
		holder.dateView.setText("");
		String period = couponInfo.range;
		if (period != null) {
			String date_start = couponInfo.startDate;
			if (date_start != null && !"".equals(date_start)) {
				String date_end = couponInfo.endDate;
				// substring(5) drops the leading "yyyy-" part, so a "yyyy-MM-dd" start and end
				// show as "MM-dd~MM-dd".
				holder.dateView.setText(date_start.substring(5) + "~"
						+ date_end.substring(5));
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date now = new Date();
				try {
					Date ds = df.parse(date_start);
					// Parsing gives midnight of the start day, so a start date of today already
					// counts as earlier than now and gets the old background. Only future start
					// days get the new one.
					if (ds.compareTo(now) < 0)
						holder.dateView.setBackgroundResource(R.drawable.old);
					else 
						holder.dateView.setBackgroundResource(R.drawable.cut_out_iconnew);
				} catch (ParseException e) {
					// If the start date cannot be parsed, the background is left as it was.
					e.printStackTrace();
				}
			}
		}
		if (couponInfo.smallImg != null) {
			activity.imageLoader.display(couponInfo.smallImg,
					holder.imageView);
		} else {
			// Clearing the drawable stops a recycled row from showing the previous coupon's image.
			holder.imageView.setImageDrawable(null);
		}
		return convertView;
	}
}

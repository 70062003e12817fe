/*
 * Supplies list rows for SquareActivity from the activity's own items list. It reads that list on
 * every call instead of copying it, so the activity must notify after changing it. getView reuses
 * rows through a ShareItemHolder kept in the view's tag. It binds the avatar, name, verified
 * badge, date, text and thumbnails, plus a quoted block for retweets. Images load through the
 * activity's ImageLoader and WebImageView; a RejectedExecutionException from either is printed and
 * the row is still returned.
 */
package com.melridex.activity.share;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.R;
import com.melridex.model2.Status;
import com.melridex.webimage.WebImageView;

import java.text.SimpleDateFormat;
import java.util.concurrent.RejectedExecutionException;

public final class SquareAdapter extends BaseAdapter {

	/**
	 * Source of both the items and the image loader; the adapter keeps no data of its own.
	 */
	final SquareActivity activity;

	boolean loadingFlag = false;

	/**
	 * Used only to inflate rows.
	 */
	private Context context;

	public SquareAdapter(SquareActivity activity, Context ctx) {
		super();
		this.activity = activity;

		context = ctx;
	}

	@Override
	public final int getCount() {
		// Zero rows until the activity has a list.
		return (activity.items != null) ? activity.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return (activity.items != null) ? activity.items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// The row id is the position, so ids shift when posts are prepended.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {

		ShareItemHolder views = null;

		// Rows are inflated and their child views looked up only once; a recycled row takes its
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.brand_share_item, null);

			views = new ShareItemHolder(this);

			views.detailIconImage = (ImageView) convertView
					.findViewById(R.id.share_icon);

			views.alterIconImage = (ImageView) convertView
					.findViewById(R.id.icon_badge);

			views.topNameText = (TextView) convertView
					.findViewById(R.id.share_title);

			views.topDateText = (TextView) convertView
					.findViewById(R.id.share_subtitle);

			views.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.share_row1);

			views.detailContentText = (TextView) convertView
					.findViewById(R.id.share_price);
			// Linkify.ALL turns web addresses, emails, phone numbers and map addresses in the text
			// into links.
			views.detailContentText.setAutoLinkMask(Linkify.ALL);

			views.bigImageView = (WebImageView) convertView
					.findViewById(R.id.share_photo);

			views.topInfoLayout = (RelativeLayout) convertView
					.findViewById(R.id.share_content);

			views.alterContentText = (TextView) convertView
					.findViewById(R.id.share_count);
			views.alterContentText.setAutoLinkMask(Linkify.ALL);

			views.alterImageView = (WebImageView) convertView
					.findViewById(R.id.share_thumb);

			views.detailLayout = (LinearLayout) convertView
					.findViewById(R.id.share_left);

			views.alterLayout = (LinearLayout) convertView
					.findViewById(R.id.share_right);

			views.topCommentText = (TextView) convertView
					.findViewById(R.id.share_extra);

			convertView.setTag(views);
		} else {
			views = (ShareItemHolder) convertView.getTag();
		}

		// A null entry yields a null row view.
		Status info = (Status) activity.items.get(position);

		if (info == null) {
			return null;
		}

		// 图标

		if (info.user != null) {

			if (info.user.profileImageUrl != null) {
				try {
					// Turns caching on at every bind, overriding the setting chosen in
					// SquareActivity.onCreate.
					activity.mapManager.setUseCache(true);
					activity.mapManager.display(info.user.profileImageUrl,
							views.detailIconImage);
				} catch (RejectedExecutionException e) {

					e.printStackTrace();
				}
			}

			if (info.user != null) {

				// 用户名称
				if (info.user.screenName != null) {
					views.topNameText.setText(info.user.screenName);
				}

				// 是否认证
				if (info.user.verified) {
					views.alterIconImage.setVisibility(View.VISIBLE);
				} else {
					views.alterIconImage.setVisibility(View.INVISIBLE);
				}
			}
		}

		// 日期
		if (info.createdAt != null) {
			// Month-day and 24-hour time with no year, in the device's default time zone.
			views.topDateText.setText(new SimpleDateFormat("MM-dd HH:mm")
					.format(info.createdAt));
		}

		// A plain status hides the quoted block. A retweet shows it and fills alterContentText and
		// alterImageView from the retweeted status.
		if (info.retweeted == null) {

			// Every visibility is set on each bind, because a recycled row may come from either
			// branch.
			views.topInfoLayout.setVisibility(View.GONE);
			views.contentLayout.setVisibility(View.VISIBLE);

			views.detailLayout.setVisibility(View.GONE);
			views.alterLayout.setVisibility(View.GONE);

			// 内容
			if (info.text != null) {
				views.detailContentText.setText(info.text);
				views.detailContentText.setVisibility(View.VISIBLE);
			} else {
				views.detailContentText.setVisibility(View.GONE);
			}

			// 图片
			if (info.thumbnailPic != null) {

				// detailLayout is shown only for a non-empty URL, while bigImageView is made
				// visible and loaded for any non-null URL.
				if (!info.thumbnailPic.equals("")) {
					views.detailLayout.setVisibility(View.VISIBLE);
				}

				views.bigImageView.setVisibility(View.VISIBLE);
				views.bigImageView.setUrl(info.thumbnailPic);
				// Carries the bound Status and replaces any listener left from the row's previous
				// use.
				views.bigImageView.setOnClickListener(new ShareClickListener(this,
						info));

				try {
					views.bigImageView.load();
				} catch (RejectedExecutionException e) {

					e.printStackTrace();
				}
			}

		} else {

			views.detailLayout.setVisibility(View.GONE);
			views.alterLayout.setVisibility(View.GONE);

			views.contentLayout.setVisibility(View.VISIBLE);
			views.topInfoLayout.setVisibility(View.VISIBLE);

			// 内容
			if (info.text != null) {
				views.detailContentText.setText(info.text);
				views.detailContentText.setVisibility(View.VISIBLE);
			} else {
				views.detailContentText.setVisibility(View.GONE);
			}

			// 图片
			if (info.thumbnailPic != null) {

				if (!info.thumbnailPic.equals("")) {
					views.detailLayout.setVisibility(View.VISIBLE);
				}

				views.bigImageView.setVisibility(View.VISIBLE);
				views.bigImageView.setUrl(info.thumbnailPic);
				// Retweets put ShareDetailClickListener on the main image instead of
				// ShareClickListener.
				views.bigImageView.setOnClickListener(new ShareDetailClickListener(
						this, info));

				try {
					views.bigImageView.load();
				} catch (RejectedExecutionException e) {

					e.printStackTrace();
				}
			}

			// 原分享
			if (info.retweeted.text != null) {
				views.alterContentText.setText(info.retweeted.text);
			}

			if (info.retweeted.thumbnailPic != null) {

				// Same rule as the main picture, applied to alterLayout.
				if (!info.retweeted.thumbnailPic.equals("")) {
					views.alterLayout.setVisibility(View.VISIBLE);
				}

				views.alterImageView.setVisibility(View.VISIBLE);
				views.alterImageView.setUrl(info.retweeted.thumbnailPic);
				// Receives the outer Status, not the retweeted one.
				views.alterImageView.setOnClickListener(new ShareAltClickListener(
						this, info));

				try {
					views.alterImageView.load();
				} catch (RejectedExecutionException e) {

					e.printStackTrace();
				}
			}

		}

		// The extra text view is hidden on every row.
		views.topCommentText.setVisibility(View.GONE);

		return convertView;
	}

}

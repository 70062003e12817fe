/*
 * Lists MapItemConfig entries in one of two row layouts chosen by type. Type 1 rows show name and
 * size and call onShare when tapped; other rows show a status, a progress bar and three action
 * buttons. Rows are recycled through ShareViewHolder tags, and each button's listener reports the
 * item's title to the shared ShareActionCallback. The row displays subtitle as its name, while
 * title is what goes to the callbacks.
 */
package com.melridex.sns.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melridex.mbsmap.MapItemConfig;

import java.util.ArrayList;
import com.melridex.R;

public final class ShareListAdapter extends BaseAdapter {
	private Context context;
	private int type;
	/**
	 * Shown in list order; getView casts entries to MapItemConfig, so every element must be one.
	 */
	public ArrayList items;
	/**
	 * Package-visible for the click listeners, which call it when a button or row is tapped.
	 */
	ShareActionCallback callback;

	public ShareListAdapter(Context context, int type, ArrayList items,
			ShareActionCallback callback) {
		// 重要！初始化数据
		this.context = context;
		this.type = type;
		this.items = items;
		this.callback = callback;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when items are inserted or removed.
	 */
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * The layout is chosen only when convertView is null. A recycled view keeps its holder, which
	 * works because type is set only in the constructor.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		ShareViewHolder holder;
		MapItemConfig item;
		item = (MapItemConfig) items.get(position);
		if (convertView == null) {
			holder = new ShareViewHolder(this);
			if (type == 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.offline_map_item_net, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.offline_map_item_net_city);
				holder.subtitleView = (TextView) convertView
						.findViewById(R.id.offline_map_item_net_size);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.offline_map_item_net_img);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.offline_map_item_native, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.offline_map_item_native_city);
				holder.subtitleView = (TextView) convertView
						.findViewById(R.id.offline_map_item_native_size);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.offline_map_item_native_status);
				holder.sizeView = (TextView) convertView
						.findViewById(R.id.offline_map_item_native_percent);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.offline_map_item_native_progressbar);
				holder.actionLayout = (LinearLayout) convertView
						.findViewById(R.id.linear_function_area);
				holder.primaryButton = (Button) convertView
						.findViewById(R.id.btn_av_pause);
				holder.secondaryButton = (Button) convertView
						.findViewById(R.id.btn_navigation_cancel);
				holder.tertiaryButton = (Button) convertView
						.findViewById(R.id.btn_av_play);
			}
			convertView.setTag(holder);
		} else {
			holder = (ShareViewHolder) convertView.getTag();
		}
		holder.titleView.setText(item.subtitle);
		// Size text is the scale with an M suffix; for example, scale 12 shows 12M.
		holder.subtitleView.setText((new StringBuilder(String.valueOf(item.scale))).append("M")
				.toString());
		// Status rows only: level picks the state, and marginTop carries the percent shown.
		if (type == 2) {
			int code = item.level;
			// Level 104 hides the progress bar, the percent and the primary and tertiary buttons,
			// leaving only the secondary button.
			if (code == 104) {
				holder.statusView.setText(R.string.offline_map_status_success);
				holder.statusView.setTextColor(Color.BLACK);
				holder.progressBar.setVisibility(View.GONE);
				holder.sizeView.setVisibility(View.GONE);
				holder.primaryButton.setVisibility(View.GONE);
				holder.tertiaryButton.setVisibility(View.GONE);
				holder.secondaryButton.setVisibility(View.VISIBLE);
			} else {
				// For any level other than 104 the bar and percent are shown. Levels 101, 102 and
				// 103 each set their own text, colours and buttons. Any other level gets an empty
				// status and the black drawable, and keeps the button visibility and colours the
				// recycled row already had.
				int progress = item.marginTop;
				Drawable drawable = context.getResources().getDrawable(R.drawable.progress_drawable_black);
				String status = "";
				switch (code) {
				case 101:
					status = context.getString(R.string.offline_map_status_downloading);
					drawable = context.getResources().getDrawable(R.drawable.progress_drawable_blue);
					holder.primaryButton.setVisibility(View.VISIBLE);
					holder.tertiaryButton.setVisibility(View.GONE);
					holder.secondaryButton.setVisibility(View.VISIBLE);
					holder.statusView.setTextColor(Color.parseColor("#0099cc"));
					holder.sizeView.setTextColor(Color.parseColor("#0099cc"));
					break;
				case 102:
					status = context.getString(R.string.offline_map_status_pending);
					holder.primaryButton.setVisibility(View.GONE);
					holder.tertiaryButton.setVisibility(View.GONE);
					holder.secondaryButton.setVisibility(View.VISIBLE);
					holder.statusView.setTextColor(Color.parseColor("#acacac"));
					holder.sizeView.setTextColor(Color.parseColor("#acacac"));
					break;
				case 103:
					status = context.getString(R.string.offline_map_status_pause);
					holder.primaryButton.setVisibility(View.GONE);
					holder.tertiaryButton.setVisibility(View.VISIBLE);
					holder.secondaryButton.setVisibility(View.VISIBLE);
					holder.statusView.setTextColor(Color.parseColor("#e60012"));
					holder.sizeView.setTextColor(Color.parseColor("#e60012"));
					break;
				default:
					break;
				}
				holder.statusView.setText(status);
				// Example: marginTop 45 shows 45% and sets the bar's progress to 45.
				holder.sizeView.setText((new StringBuilder(String.valueOf(progress))).append(
						"%").toString());
				holder.progressBar.setProgressDrawable(drawable);
				holder.progressBar.setProgress(progress);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.sizeView.setVisibility(View.VISIBLE);
			}
			// Listeners are replaced on every bind, so a recycled row reports the item it now
			// shows rather than the one it held before.
			if (holder.primaryButton != null) {
				holder.primaryButton
						.setOnClickListener(new ActionClickListener(this,
								item, holder));
			}
			if (holder.secondaryButton != null) {
				holder.secondaryButton
						.setOnClickListener(new ShareClickListener2(this,
								item));
			}
			if (holder.tertiaryButton != null) {
				holder.tertiaryButton
						.setOnClickListener(new ProgressClickListener(
								this, holder, item));
			}
		} else {
			// In type 1 rows, tapping the row or its icon both call onShare; for a type other than
			// 1 or 2 no listener is set.
			if (type == 1) {
				convertView.setOnClickListener(new ShareOnlyClickListener(
						this, item));
				holder.iconView.setOnClickListener(new ShareOnlyClickListener2(
						this, item));
			}
		}
		return convertView;
	}
}

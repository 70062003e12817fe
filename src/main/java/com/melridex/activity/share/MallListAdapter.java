/*
 * Feeds MallListActivity's mallItems to the mall list view and runs its text search. filter builds
 * or narrows activity.searchResults by matching each venue's name, or its pinyin field, against
 * the query. It then replaces mallItems with a copy of the results, toggles the empty view and
 * notifies the list. getView reads the same mallItems, so whatever filter leaves there is what the
 * list shows.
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
import com.melridex.data.MapDataManager;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.NetworkState;
import com.melridex.publicf.PinyinUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class MallListAdapter extends BaseAdapter {

	final MallListActivity activity;
	private Context context;

	MallListAdapter(MallListActivity mallListActivity, Context context) {
		super();
		activity = mallListActivity;
		this.context = context;
	}

	/**
	 * When flag is false, a fresh search starts from the full venue list. When flag is true and
	 * results exist, the current results are narrowed. Null or empty text only clears the results
	 * and resets refreshing, leaving mallItems unchanged.
	 */
	public final void filter(String text, boolean flag) {

		if (text != null && !text.equals("")) {
			activity.refreshing = true;

			if (!flag) {
				if (activity.mallItems != null)
					activity.mallItems.clear();
				// Without a saved originalItems, the full list is reloaded for the current city
				// and type and sorted by distance. Otherwise a shallow copy is used, so clearing
				// mallItems later leaves originalItems intact.
				if (activity.originalItems == null) {
					ArrayList list1 = MapDataManager.getItems(activity.cityName, activity.mallType);
					if (list1 != null) {
						activity.mallItems = list1;
						activity.sortByDistance();
					}
				} else 
					activity.mallItems = (ArrayList) activity.originalItems.clone();
			}

			StringBuffer strpinyin = new StringBuffer();
			// When toPinyin returns false, the query is replaced by its converted form. Each name
			// below is converted the same way, so both sides are compared in one form.
			boolean flag1 = PinyinUtil.toPinyin(text, strpinyin);
			if (!flag1)
				text = strpinyin.toString();
			boolean flag2 = true;
			if (activity.searchResults == null) {
				activity.searchResults = new ArrayList();
				flag2 = true;
			} else {	
				if (!flag) {
					activity.searchResults.clear();
					flag2 = true;
				} else {
					flag2 = false;
				}
			}

			// a fresh search scans all items; otherwise the previous results are narrowed
			if (flag2 || activity.searchResults.size() <= 0) {
				int k = 0;

				do {
					if (k >= activity.mallItems.size())
						break;
					MBSMallItemInfo obj = (MBSMallItemInfo) activity.mallItems.get(k);
					String s = obj.name;
					if (!flag1) {
						StringBuffer s1 = new StringBuffer();
						PinyinUtil.toPinyin(s, s1);
						s = s1.toString();
					}
					// Matching is a substring test, so the query "ab" matches both "abc" and
					// "cab". A name that misses is tried again through its converted pinyin field.
					if (s.contains(text))
						activity.searchResults.add(obj);
					else if (obj.pinyin != null && !"".equals(obj.pinyin)) {
						StringBuffer s2 = new StringBuffer();
						PinyinUtil.toPinyin(obj.pinyin, s2);
						if (s2.toString().contains(text))
							activity.searchResults.add(obj);
					}
					k++;
				} while (true);
			} else {

				ArrayList list = new ArrayList();
				int j = 0;

				do {
					if (j >= activity.searchResults.size())
						break;
					MBSMallItemInfo obj1 = (MBSMallItemInfo) activity.searchResults.get(j);
					String s3 = obj1.name;
					if (!flag1) {
						StringBuffer s4 = new StringBuffer();
						PinyinUtil.toPinyin(s3, s4);
						s3 = s4.toString();
					}
					if (s3.contains(text))
						list.add(obj1);
					else if (obj1.pinyin != null && !"".equals(obj1.pinyin)) {
						StringBuffer s5 = new StringBuffer();
						PinyinUtil.toPinyin(obj1.pinyin, s5);
						if (s5.toString().contains(text))
							list.add(obj1);
					}
					j++;
				} while (true);

				// The narrowed list replaces searchResults before the old list is cleared, so the
				// items kept in list are not affected.
				ArrayList list2 = activity.searchResults;
				activity.searchResults = list;
				list2.clear();
			}

			activity.mallItems.clear();
			
			// mallItems gets a copy, so clearing mallItems later leaves searchResults intact for
			// the next narrowing pass.
			activity.mallItems = (ArrayList) activity.searchResults.clone();
			if (activity.searchResults.isEmpty())
				activity.emptyView.setVisibility(View.VISIBLE);
			else {
				activity.emptyView.setVisibility(View.GONE);
			}
			activity.adapter.notifyDataSetChanged();
		} else {
			if (activity.searchResults != null && activity.searchResults.size() > 0)
				activity.searchResults.clear();
			activity.refreshing = false;
		}

	}

	public final int getCount() {
		return activity.mallItems != null ? activity.mallItems.size() : 0;
	}

	public final Object getItem(int position) {
		return activity.mallItems != null ? activity.mallItems.get(position) : null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (activity.mallItems == null)
			return null;

		MallItemViewHolder holder;
		MBSMallItemInfo mallItem = (MBSMallItemInfo) activity.mallItems.get(position);
		if (mallItem == null)
			return null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_mall_item1, null);
			holder = new MallItemViewHolder(this);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.nameView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.distanceView = (TextView) convertView.findViewById(R.id.dateTextView);
			convertView.setTag(holder);
		} else {
			holder = (MallItemViewHolder) convertView.getTag();
		}

		if (mallItem.name != null) 
			holder.nameView.setText(mallItem.name);
		String distanceText = null;
		// A distance of exactly 0 hides the label. Below 1 the value is shown in metres, so 0.35
		// becomes 350 plus the m string. Otherwise one decimal is kept, so 2.46 becomes 2.5 plus
		// the km string.
		if (mallItem.distance == 0) {
			holder.distanceView.setVisibility(View.GONE);
		} else if (mallItem.distance < 1.0) {
			int distance = (int) (mallItem.distance * 1000);
			distanceText = distance + context.getString(R.string.m);
		} else {
			DecimalFormat df = new DecimalFormat("#0.#");
			distanceText = df.format(mallItem.distance)
					+ context.getString(R.string.km);
		}
		
		// Only a computed label makes the view visible again, which a recycled row hidden for a
		// zero distance needs.
		if (distanceText != null) {
			holder.distanceView.setText(distanceText);
			holder.distanceView.setVisibility(View.VISIBLE);
		}

		NetworkState networkState = NetworkState.getInstance();
		// The logo path is the app key, then a file separator, then the logo name.
		String path = networkState.getAppKey() + File.separator + mallItem.logo;
		if (mallItem.logo != null) {
			activity.imageLoader.display(path, holder.imageView);
		}

		return convertView;
	}
}

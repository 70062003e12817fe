/*
 * Backs a city list in which each item is a Pair: the first element is a String grouping key and
 * the second is a ShapeInfo city. The constructor copies all items into filteredItems, which is
 * what getCount, getView and getPositionForSection read. filter narrows or rebuilds that list, and
 * resetFilter restores it. getView shows a group header only where the key changes, and flags the
 * row whose id matches the current city. The empty-result TextView is looked up in the hosting
 * SwitchCityActivity.
 */
package com.melridex.layout;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melridex.R;
import com.melridex.activity.SwitchCityActivity;
import com.melridex.mbsmap.ShapeInfo;
import com.melridex.publicf.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

/** 城市adapter使用
 * 
 */
public final class CityListAdapter extends BaseAdapter implements
		SectionIndexer {
	/**
	 * 应用程序上下文
	 */
	private Context context;
	/**
	 * 城市集合
	 */
	private List items;
	/**
	 * 过滤城市集合
	 */
	private ArrayList filteredItems = null;
	/**
	 * 标记是否过滤城市集合
	 */
	public boolean filtering = false;
	/**
	 * empty 提示视图
	 */
	private TextView emptyView;

	/**
	 * 城市信息对象
	 */
	private ShapeInfo currentCity;

	/**
	 * Initializes a new instance of the {@link CityListAdapter} class.
	 * 
	 * @param context
	 *            the context
	 * @param items
	 *            the items represented by this adapter
	 * @param currentCity
	 *            the currently selected city
	 */
	public CityListAdapter(Context context, List items, ShapeInfo currentCity) {
		this.context = context;
		this.items = items;

		if (this.filteredItems == null) {
			this.filteredItems = new ArrayList();
		}
		this.filteredItems.addAll(this.items);

		this.currentCity = currentCity;

		// The cast means the context passed in must be a SwitchCityActivity, and the empty view
		// must be found there, since filter always changes its visibility.
		this.emptyView = (TextView) ((SwitchCityActivity) context)
				.findViewById(R.id.empty);
	}

	/**
	 * Resets the filter results to the original items.
	 */
	public final void resetFilter() {
		// The list is rebuilt from the full items rather than from earlier results, so any
		// narrowing done by filter is undone.
		this.filteredItems.clear();
		this.filteredItems.addAll(this.items);
		this.notifyDataSetChanged();
	}

	/**
	 * Filters the listview to only show items matching given filter string.
	 * 
	 * @param pragma
	 *            the filter string
	 * @param append
	 *            indicates whether to narrow the current results instead of
	 *            searching all items
	 */
	public final void filter(String pragma, boolean append) {
		// Null or "" clears the results and resets filtering. The empty view is hidden and the
		// list is notified of the change.
		if (pragma == null || pragma.equals("")) {
			if (this.filteredItems != null && this.filteredItems.size() > 0) {
				this.filteredItems.clear();
			}
			// After this, getCount returns 0 until resetFilter or a non-empty filter refills the
			// list.
			this.filtering = false;
			this.emptyView.setVisibility(View.GONE);
			this.notifyDataSetChanged();
		} else {
			this.filtering = true;
			// convert string to pinyin first then compare
			StringBuffer sb = new StringBuffer();
			// Only when toPinyin reports false for the query are the query and every name
			// converted, each name through a fresh buffer. When it reports true, raw names are
			// matched against the raw query.
			boolean isPinyin = PinyinUtil.toPinyin(pragma, sb);
			if (!isPinyin) {
				pragma = sb.toString();
			}

			if (this.filteredItems == null) {
				this.filteredItems = new ArrayList();
			} else {
				// Without append the old results are dropped; with append they are kept so the
				// block below can narrow them.
				if (!append) {
					this.filteredItems.clear();
				}
			}

			// search
			if (append && filteredItems.size() > 0) {
				ArrayList newItems = new ArrayList();
				for (int i = 0; i < this.filteredItems.size(); i++) {
					String str = ((ShapeInfo) ((Pair) this.filteredItems.get(i)).second).name;
					if (!isPinyin) {
						sb = new StringBuffer();
						PinyinUtil.toPinyin(str, sb);
						str = sb.toString();
					}
					if (str.contains(pragma)) {
						newItems.add((Pair) this.filteredItems.get(i));
					}
				}
				this.filteredItems.clear();
				// The old list is emptied before being replaced, so a caller still holding it from
				// getFilteredItems sees it cleared.
				this.filteredItems = newItems;
			} else {
				for (int i = 0; i < this.items.size(); i++) {
					String str = ((ShapeInfo) ((Pair) this.items.get(i)).second).name;
					if (!isPinyin) {
						sb = new StringBuffer();
						PinyinUtil.toPinyin(str, sb);
						str = sb.toString();
					}
					// A plain case-sensitive substring test: a query anywhere inside the name
					// keeps the item.
					if (str.contains(pragma)) {
						this.filteredItems.add((Pair) this.items.get(i));
					}
				}
			}
			// check empty view
			if (this.filteredItems.isEmpty()) {
				this.emptyView.setVisibility(View.VISIBLE);
			} else {
				this.emptyView.setVisibility(View.GONE);
			}

			this.notifyDataSetChanged();
		}
	}

	/**
	 * 返回过滤的城市集合
	 * @return the filtered items
	 */
	public final ArrayList getFilteredItems() {
		return this.filteredItems;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getCount() {
		return this.filteredItems.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object getItem(int position) {
		// Always null; rows are only reachable through getFilteredItems.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getPositionForSection(int ch) {
		// Code 0x21 maps to position 0. Any other code returns the index of the first filtered
		// item whose key starts with it, plus one, so with keys B, B, C a lookup for C gives 3. -1
		// means no key starts with it.
		if (ch == 0x21) {
			return 0;
		}
		for (int i = 0; i < getCount(); i++) {
			if (((String) ((Pair) this.filteredItems.get(i)).first).charAt(0) == ch) {
				return i + 1;
			}
		}

		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object[] getSections() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// With no results, null is returned as the row view.
		if (this.filteredItems.size() <= 0) {
			convertView = null;
		} else {
			View view;
			CityViewHolder viewHolder = null;
			// Create a new view if necessary
			if (convertView == null) {
				viewHolder = new CityViewHolder();
				view = LayoutInflater.from(this.context).inflate(
						R.layout.city_item, null);
				viewHolder.header = (LinearLayout) view
						.findViewById(R.id.header_layout);
				viewHolder.flag = (ImageView) view.findViewById(R.id.city_flag);
				viewHolder.label = (TextView) view.findViewById(R.id.city_text);
				viewHolder.divider = view.findViewById(R.id.divider);
				view.setTag(viewHolder);
				convertView = view;
			} else {
				viewHolder = (CityViewHolder) convertView.getTag();
				// A recycled row may have had its header or divider hidden, so both are made
				// visible before the binding below decides again.
				viewHolder.header.setVisibility(View.VISIBLE);
				viewHolder.divider.setVisibility(View.VISIBLE);
				view = convertView;
			}

			String city = null;
			ShapeInfo shapeInfo = null;
			if (this.filteredItems != null) {
				city = (String) ((Pair) this.filteredItems.get(position)).first;
				shapeInfo = (ShapeInfo) ((Pair) this.filteredItems
						.get(position)).second;
			}
			if (shapeInfo != null) {
				viewHolder.label.setText(shapeInfo.name);
				// Rows are expected to be grouped by key. The header appears only on the first row
				// of a run, compared ignoring case, so keys A, a, B show headers on rows 0 and 2.
				// Header rows hide the divider.
				if (position != 0
						&& city.equalsIgnoreCase((String) ((Pair) this.filteredItems
								.get(position - 1)).first)) {
					viewHolder.header.setVisibility(View.GONE);
				} else {
					viewHolder.header.setVisibility(View.VISIBLE);
					TextView header = (TextView) viewHolder.header
							.findViewById(R.id.header_text);
					viewHolder.divider.setVisibility(View.INVISIBLE);
					header.setText(city);
				}

				// currentCity must be non-null, since its id is read for every bound row.
				if (shapeInfo.id.equals(this.currentCity.id)) {
					viewHolder.flag.setVisibility(View.VISIBLE);
				} else {
					viewHolder.flag.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
}

/*
 * Backs the store list with activity.filteredStores and runs the store search that rewrites that
 * list. filterStores builds searchResults in two passes: first category rows made from storeList,
 * then store rows from collectMatches over the current filteredStores. It then copies the results
 * into filteredStores and empties searchResults again. A category row is a PoiDetail whose address
 * is "StoreType" and whose mallName, imageUrl and website hold the category's id, name and type.
 * getView and the click listeners tell these rows apart by that marker.
 */
package com.melridex.activity.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.mbsmap.MapFileInfo;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.PoiDetail;
import com.melridex.publicf.PinyinUtil;

import java.io.File;
import java.util.ArrayList;
import com.melridex.R;

public final class StoreListAdapter extends BaseAdapter {

	final StoreListActivity activity;
	private Context context;

	StoreListAdapter(StoreListActivity storeListActivity, Context context) {
		this.activity = storeListActivity;
		this.context = context;
	}

	/**
	 * Appends to activity.searchResults each filteredStores entry that matches query, scanning in
	 * list order. With isContain set, it matches raw substrings in mallName. Otherwise it checks
	 * the pinyin of mallName, imageUrl, website and openHours, in that order, and adds the row at
	 * most once.
	 */
	private void collectMatches(String query, boolean isContain) {
		for (int i = 0;; i++) {
			if (i >= this.activity.filteredStores.size())
				return;
			PoiDetail poiDetail = (PoiDetail) this.activity.filteredStores
					.get(i);
			int j = 0;
			int k = 1;
			if (isContain) {
				// Rows with no mallName, or whose mallName lacks query, are skipped before the
				// type check.
				if (poiDetail.mallName == null || "".equals(poiDetail.mallName)
						|| !poiDetail.mallName.contains(query)) {
					continue;
				}
				if ((poiDetail.address == null)
						|| (!poiDetail.address.equals("StoreType"))) {
					this.activity.searchResults.add(poiDetail);
					continue;
				}
				// A category row matched exactly is replaced by the stores of the first
				// activity.categories entry equal to query, and by nothing if no entry is equal. A
				// partial match adds the category row itself.
				if (poiDetail.mallName.equals(query)) {
					for (int m = 0;; m++) {
						if (m >= this.activity.categories.length)
							break;
						String category = this.activity.categories[m];
						if (!category.equals(query))
							continue;
						this.activity.searchResults
								.addAll(this.activity.storeRepository
										.getStoresByCategory(category));
						break;
					}
				} else {
					if (!poiDetail.mallName.contains(query)) {
						continue;
					}
					this.activity.searchResults.add(poiDetail);
				}
			} else {
				// j marks that the row has already been added, so later fields are not tried. k
				// only drops to 0 together with j.
				if ((poiDetail.mallName != null)
						&& (!"".equals(poiDetail.mallName))) {
					StringBuffer namePinyin = new StringBuffer();
					// mallName is tested only when toPinyin returns false for it. That first
					// buffer is discarded and the conversion is repeated into a fresh buffer for
					// the test.
					if (!PinyinUtil.toPinyin(poiDetail.mallName,
							namePinyin)) {
						StringBuffer pinyin = new StringBuffer();
						PinyinUtil.toPinyin(poiDetail.mallName,
								pinyin);
						if (pinyin.toString().contains(
								query)) {
							this.activity.searchResults.add(poiDetail);
							j = 1;
						}
					}
				}
				if ((poiDetail.imageUrl != null)
						&& (!"".equals(poiDetail.imageUrl)) && (j == 0)) {
					StringBuffer pinyin = new StringBuffer();
					PinyinUtil.toPinyin(poiDetail.imageUrl, pinyin);
					if (pinyin.toString().contains(query)) {
						this.activity.searchResults.add(poiDetail);
						k = 0;
						j = 1;
					}
				}
				if ((poiDetail.website != null)
						&& (!"".equals(poiDetail.website)) && (j == 0)) {
					StringBuffer pinyin = new StringBuffer();
					PinyinUtil.toPinyin(poiDetail.website, pinyin);
					if (pinyin.toString().contains(query)) {
						this.activity.searchResults.add(poiDetail);
						k = 0;
						j = 1;
					}
				}
				// openHours is the last field tried, and only when no earlier field matched.
				if (k == 0 || poiDetail.openHours == null
						|| "".equals(poiDetail.openHours) || j != 0) {
					continue;
				}
				StringBuffer pinyin = new StringBuffer();
				PinyinUtil.toPinyin(poiDetail.openHours, pinyin);
				if (pinyin.toString().contains(query)) {
					this.activity.searchResults.add(poiDetail);
				}
			}

		}
	}

	/**
	 * Runs one search and refreshes the list. A null or empty query only empties searchResults and
	 * returns, without touching filteredStores or notifying the adapter. Otherwise storeList must
	 * be non-empty. With matchCase false, the search restarts from every store of selectedType.
	 * With matchCase true, it searches within whatever filteredStores currently holds.
	 */
	public final void filterStores(String query, boolean matchCase) {
		int i = 1;
		if ((query == null) || (query.equals(""))) {
			if ((this.activity.searchResults == null)
					|| (this.activity.searchResults.size() <= 0))
				return;

			this.activity.searchResults.clear();
		} else {
			if ((this.activity.storeList == null)
					|| (this.activity.storeList.size() <= 0))
				return;

			if (!matchCase) {
				String selectedType = this.activity.selectedType;
				this.activity.filteredStores = this.activity.storeRepository
						.getStoresByCategory(selectedType);
			}
			StringBuffer stringBuffer = new StringBuffer();
			// When toPinyin returns false, the query is replaced by its pinyin buffer. All later
			// comparisons use the converted text, and so does searchLength at the end.
			boolean rawMatch = PinyinUtil.toPinyin(query, stringBuffer);
			if (!rawMatch)
				query = stringBuffer.toString();
			// searchResults is reused across searches. With matchCase false it is emptied here.
			if (activity.searchResults == null) {
				activity.searchResults = new ArrayList<PoiDetail>();
			} else if (!matchCase) {
				if ((activity.searchResults != null)
						|| (activity.searchResults.size() > 0)) {
					activity.searchResults.clear();
				}
			} else if ((this.activity.searchLength != 0) || (!matchCase)) {
				// With matchCase true and a non-zero searchLength, the category pass is skipped,
				// so refining a search only narrows the store rows. StoreListItemClickListener
				// sets searchLength to 0 so that category rows come back.
				i = 0;
			}
			if (i != 0) {
				int k = 0;
				while (k < this.activity.storeList.size()) {
					MapFileInfo mapFileInfo = (MapFileInfo) this.activity.storeList
							.get(k);
					boolean matched;
					String typeId = mapFileInfo.id;
					// In pinyin mode a category matches on the pinyin of its name, falling back to
					// its type. In raw mode only its id is tested.
					if (!rawMatch) {
						if ((mapFileInfo.name == null)
								|| ("".equals(mapFileInfo.name))) {
							matched = false;
						} else {
							StringBuffer pinyin = new StringBuffer();
							PinyinUtil.toPinyin(mapFileInfo.name, pinyin);
							matched = pinyin.toString().contains(query);
						}
						if ((mapFileInfo.type != null)
								&& (!"".equals(mapFileInfo.type))
								&& (!matched)) {
							StringBuffer pinyin = new StringBuffer();
							PinyinUtil.toPinyin(mapFileInfo.type, pinyin);
							matched = pinyin.toString().contains(query);
						}
					} else {
						matched = mapFileInfo.id.contains(query);
					}
					if (!matched) {
					} else {
						PoiDetail typeItem = new PoiDetail();
						typeItem.address = "StoreType";
						typeItem.mallName = mapFileInfo.id;
						typeItem.imageUrl = mapFileInfo.name;
						typeItem.website = mapFileInfo.type;
						// A query equal to a category id adds that category's stores instead of a
						// category row, once for each activity.categories entry equal to query.
						if (query.equals(typeId)) {
							for (int i2 = 0; i2 < activity.categories.length; i2++) {
								String category = activity.categories[i2];
								if (category.equals(query))
									activity.searchResults
											.addAll(activity.storeRepository
													.getStoresByCategory(typeId));
							}
						} else if (typeItem.address != null) {
							// Each matched category row is inserted at index 0, so these rows end
							// up in reverse storeList order ahead of everything else. For example,
							// categories A, B and C with A and C matching give C, A, then the
							// store rows from collectMatches.
							activity.searchResults.add(0, typeItem);
						} else {
							activity.searchResults.add(typeItem);
						}
					}
					k++;
				}
			}
			// collectMatches reads filteredStores as it stood before this search, so it must run
			// before filteredStores is overwritten below.
			collectMatches(query, rawMatch);

			// filteredStores receives the results as its own elements, so searchResults can be
			// cleared afterwards while the list keeps showing them.
			this.activity.filteredStores.clear();
			this.activity.filteredStores
					.addAll((ArrayList<PoiDetail>) this.activity.searchResults
							.clone());
			if (this.activity.searchResults.isEmpty()) {
				activity.emptyText.setVisibility(View.VISIBLE);
			} else {
				activity.emptyText.setVisibility(View.GONE);
			}
			if ((activity.searchResults != null)
					&& (activity.searchResults.size() > 0)) {
				activity.searchResults.clear();
			}
			activity.storeAdapter.notifyDataSetChanged();
			// Records the length of the query, which may have been converted to pinyin. A non-zero
			// value makes the next matchCase search skip category rows.
			activity.searchLength = query.length();
		}
	}

	@Override
	public final int getCount() {
		// filteredStores must be non-null while this adapter is attached. StoreDataCallback
		// assigns it before creating the adapter.
		return this.activity.filteredStores.size();
	}

	@Override
	public final Object getItem(int position) {
		Object object = null;
		if (this.activity.filteredStores != null)
			object = activity.filteredStores.get(position);

		return object;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (this.activity.filteredStores == null) {
			return null;
		}
		PoiDetail poiDetail = (PoiDetail) this.activity.filteredStores
				.get(position);
		if (poiDetail == null) {
			return null;
		}
		StoreListViewHolder holder;
		// A row is inflated only when no view is recycled, and its views are cached in a
		// StoreListViewHolder set as the tag. Recycled rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.list_item_store, null);
			holder = new StoreListViewHolder(this);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.store_list_item_icon);
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.store_list_item_title));
			holder.subtitleView = ((TextView) convertView
					.findViewById(R.id.store_list_item_extra));
			holder.extraView = ((TextView) convertView
					.findViewById(R.id.store_favoritenumber));
			convertView.setTag(holder);
		} else {
			holder = (StoreListViewHolder) convertView.getTag();
		}
		if (poiDetail.mallName != null)
			holder.titleView.setText(poiDetail.mallName);
		else
			holder.titleView.setText("");
		// The placeholder is set first so a recycled row does not keep the previous row's icon
		// until display replaces it.
		holder.iconView.setImageResource(R.drawable.iconblank_mall);
		// Category rows hide the icon and use an 18sp title. Store rows show the icon and, when
		// phone is set, load an image from cityCode plus a separator plus phone. For example, "c1"
		// and "p.png" give "c1/p.png" where the separator is "/".
		if ("StoreType".equals(poiDetail.address)) {
			holder.iconView.setVisibility(View.GONE);
			holder.titleView.setTextSize(18.0F);
		} else {
			if ((poiDetail.phone != null) && (!"".equals(poiDetail.phone))) {
				NetworkState networkState = NetworkState.getInstance();
				String imagePath = networkState.getCityCode() + File.separator
						+ poiDetail.phone;
				activity.mapManager.display(imagePath, holder.iconView);
			}
			holder.iconView.setVisibility(View.VISIBLE);
			holder.titleView.setTextSize(16.0F);
		}
		if ((poiDetail.description != null)
				&& (!"".equals(poiDetail.description))) {
			// description is shown after a dash, so "Floor 2" becomes "-Floor 2". An empty value
			// hides the subtitle and clears it, so a recycled row does not keep old text.
			holder.subtitleView.setText("-"
					+ poiDetail.description);
			holder.subtitleView.setVisibility(View.VISIBLE);
		} else {
			holder.subtitleView.setText("");
			holder.subtitleView.setVisibility(View.GONE);
		}
		// Unlike description, a non-null but empty category still leaves the extra view visible.
		if (poiDetail.category != null) {
			holder.extraView.setText(poiDetail.category);
			holder.extraView.setVisibility(View.VISIBLE);
		} else {
			holder.extraView.setText("");
			holder.extraView.setVisibility(View.GONE);
		}
		return convertView;
	}
}

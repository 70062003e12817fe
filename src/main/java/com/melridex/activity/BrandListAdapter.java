/*
 * Adapts the activity's resultList of SearchResult items to the brand list. It reads that list
 * from the activity on every call and holds no copy, so whatever BrandSearchTask stores there
 * appears after notifyDataSetChanged. Each row keeps a BrandViewHolder as its view tag. After
 * clearItems empties and nulls the shared list, the adapter reports zero rows.
 */
package com.melridex.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melridex.R;
import com.melridex.model2.SearchResult;

/**
 * 搜索结果适配器
 */
public final class BrandListAdapter extends BaseAdapter {
	final SearchBrandActivity activity;
	private Context context;

	BrandListAdapter(final SearchBrandActivity activity, final Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * Clears the list in place before dropping the reference, so any other reference to the same
	 * list object also sees it empty.
	 */
	public final void clearItems() {
		if (activity.resultList != null) {
			activity.resultList.clear();
			activity.resultList = null;
		}
	}

	@Override
	public final int getCount() {
		return activity.resultList != null ? activity.resultList.size() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		return activity.resultList != null ? activity.resultList.get(position) : null;
	}

	@Override
	public final long getItemId(final int position) {
		// The position serves as the id; the same id can name a different brand after another
		// search.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		BrandViewHolder holder;
		View view = convertView;
		// A new row inflates the layout and stores its three text views in a holder. A recycled
		// row gets the holder back from its tag and skips the lookups.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.brand_item_view, null);
			holder = new BrandViewHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.brand_name);
			holder.detailView = (TextView) view.findViewById(R.id.brand_detail);
			holder.singleLineView = (TextView) view.findViewById(R.id.brand_single_line);
			view.setTag(holder);
		} else {
			holder = (BrandViewHolder) view.getTag();
		}
		
		SearchResult info = null;
		if (activity.resultList != null) {
			info = (SearchResult) activity.resultList.get(position);
		}
		// A null entry, or one with neither subtitle nor name, leaves the row's views as they
		// were.
		if (info != null) {
			// With a subtitle the two-line views are used. With only a name, the single-line view
			// is used. The other views are hidden, since a recycled row may have shown them.
			if (info.subtitle != null) {
				holder.detailView.setVisibility(View.VISIBLE);
				holder.detailView.setText(info.subtitle);
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(info.name);
				holder.singleLineView.setVisibility(View.GONE);
			} else if (info.name != null) {
				holder.singleLineView.setVisibility(View.VISIBLE);
				holder.singleLineView.setText(info.name);
				holder.nameView.setVisibility(View.GONE);
				holder.detailView.setVisibility(View.GONE);
			}
		}
		return view;
	}
}

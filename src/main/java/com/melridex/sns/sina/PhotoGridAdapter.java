/*
 * Shows each drawable name in the given array as a square icon, with the item id equal to the
 * position. Recycled views are reused as ImageViews, and each name is resolved to an R.drawable
 * field by reflection.
 */
package com.melridex.sns.sina;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melridex.R;
import com.melridex.sns.utils.DisplayUtils;

/** 用来显示表情列表 */
public final class PhotoGridAdapter extends BaseAdapter {
	private Context context;
	private String[] faces;

	public PhotoGridAdapter(Context c, String[] strings) {
		context = c;
		faces = strings;
	}

	@Override
	public final int getCount() {
		return faces.length;
	}

	@Override
	public final Object getItem(int position) {
		return faces[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// Each cell is 30dp square, converted to pixels, with a 3-pixel padding that is not
			// scaled.
			int wh = DisplayUtils.dip2px(context, 30);
			imageView.setLayoutParams(new AbsListView.LayoutParams(wh, wh));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(3, 3, 3, 3);
		} else {
			imageView = (ImageView) convertView;
		}
		// face_500 is kept as the fallback when the name has no drawable field or the lookup fails
		// for any reason.
		int f = R.drawable.face_500;
		try {
			f = R.drawable.class.getDeclaredField(faces[position]).getInt(R.drawable.class);
		} catch (Exception e) {
			// 找不到对应资源时使用默认图片
		}
		// 设置图片路径
		imageView.setImageResource(f);
		return imageView;
	}
}

/*
 * Static helpers for the venue screens: building a styled dialog with click handlers, decoding a
 * downsampled image, sizing a list view to its rows, and checking for external storage.
 */
package com.melridex.sns.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melridex.mbsmap.R;

import java.util.HashMap;

public final class UiUtils {
	public static Dialog createDialog(Activity activity, int resId,
			View contentView, HashMap<Integer, View.OnClickListener> listeners) {
		Dialog dialog = new Dialog(activity, R.style.SdkMenuDialog);

		if (contentView != null) {
			dialog.setContentView(contentView);
		} else {
			LayoutInflater inflater = LayoutInflater.from(activity);
			dialog.setContentView(inflater.inflate(resId, null));
		}

		// Each key is a view id, and an id whose lookup throws is skipped.
		for (int res : listeners.keySet()) {
			View view = null;
			try {
				view = dialog.findViewById(res);
			} catch (Exception e) {
				continue;
			}

			// The close id and any id mapped to null get a handler that only dismisses this
			// dialog.
			if (res == R.id.sdk_menu_close || listeners.get(res) == null) {
				view.setOnClickListener(new DismissClickListener(dialog));
			} else {
				view.setOnClickListener(listeners.get(res));
			}

		}
		return dialog;
	}

	public static Drawable decodeScaledDrawable(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size, so no pixels are loaded yet.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int width = options.outWidth;
		int height = options.outHeight;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = 1;
		if (width != 0 && height != 0) {
			// Averages the two dimensions in 65 px steps: 650x1300 gives (10 + 20) / 2 = 15. Small
			// images give 0, which BitmapFactory treats as 1.
			options.inSampleSize = (width / 65 + height / 65) / 2;
		}
		options.inJustDecodeBounds = false;
		BitmapDrawable bitmapDrawable = new BitmapDrawable(
				BitmapFactory.decodeFile(filePath, options));
		return bitmapDrawable;
	}

	public static void fitListViewHeight(ListView listView, Context context) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			// Assumes each row is 50 dp tall instead of measuring rows; 4 rows give 200 dp plus 3
			// divider heights.
			int rowHeight = DisplayUtils.dip2px(context, 50);
			int totalHeight = listAdapter.getCount() * rowHeight;

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			int dividerHeight = listView.getDividerHeight();
			params.height = totalHeight
					+ (dividerHeight * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}

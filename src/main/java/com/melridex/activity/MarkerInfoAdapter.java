/*
 * Builds info windows for map markers, taking the store image address from the marker's snippet
 * and the store name from its title. getInfoWindow reuses one view, inflated at construction, for
 * the whole window. getInfoContents inflates a fresh popup view on each call. Both paths fill
 * their view through fillView.
 */
package com.melridex.activity;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.model.Marker;
import com.melridex.R;

/**
 * 弹窗适配器
 */
final class MarkerInfoAdapter implements InfoWindowAdapter {
    private View infoContents;
    private final View windowView;
    final OutSideMapActivity activity;

    /**
     * 弹窗适配器构造函数
     * @param activity
     */
    MarkerInfoAdapter(final OutSideMapActivity activity) {
        this.activity = activity;
        // Inflated once and reused, so each marker's values overwrite the values of the marker
        // shown before it.
        this.windowView = this.activity.getLayoutInflater().inflate(R.layout.info_window, null);
    }

    /**
     * 填充弹窗
     * @param marker
     * @param view
     */
    private void fillView(final Marker marker, final View view) {
        // 图片
        final ImageView iconView = (ImageView) view.findViewById(R.id.storeImage);
        final String imageUlr = marker.getSnippet();
        // Without a snippet the image view is not touched and can still show an image from an
        // earlier marker.
        if (imageUlr != null) {
        	this.activity.imageLoader.display(imageUlr, iconView);
        }
        // 商店名称显示
        final String storeTitle = marker.getTitle();
        final TextView titleView = (TextView) view.findViewById(R.id.storeName);
        if (storeTitle != null) {
            // 文字样式
            final SpannableString titleText = new SpannableString(storeTitle);
            // The span paints the whole title opaque black, e.g. from 0 to 4 for a four-character
            // name.
            titleText.setSpan(new ForegroundColorSpan(0xFF000000), 0, titleText.length(), 0);
            titleView.setText(titleText);
        } else {
            titleView.setText("");
        }
    }

    @Override
	public final View getInfoContents(final Marker marker) {
        // 填充弹窗内容
        infoContents = activity.getLayoutInflater().inflate(R.layout.popup_window, null);
        fillView(marker, infoContents);

        return infoContents;
	}

    @Override
	public final View getInfoWindow(final Marker marker) {
        // 替换弹窗
        fillView(marker, windowView);
        return windowView;
	}

}

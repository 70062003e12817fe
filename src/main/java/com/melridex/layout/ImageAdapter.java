/*
 * Adapter for an endless ad carousel: getCount reports Integer.MAX_VALUE and each position wraps
 * onto the ad list by modulo. Every view first shows a cached bitmap of a loading text, as wide as
 * size and three quarters as high. ImageLoader is then asked to display the ad's thumbnail, and
 * the ad is stored on the AdImageView so a click can open it. With no ads, a placeholder drawable,
 * decoded once and cached, is shown instead. clearBitmaps drops both cached bitmaps so the next
 * getView builds them again.
 */
package com.melridex.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melridex.R;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.model.AdInfo;
import com.melridex.publicf.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class ImageAdapter extends BaseAdapter {
    private List ads = null;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = null;
    private Bitmap loadingBitmap = null;
    private Bitmap placeholderBitmap = null;
    private int size;

    public ImageAdapter(Context context, int size) {
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.imageLoader = new ImageLoader();
        this.context = context;
        this.size = size;
    }

    public final void clearBitmaps() {
        this.loadingBitmap = null;
        this.placeholderBitmap = null;
    }

    public final void setAds(ArrayList ads) {
        // The old list is cleared before it is replaced, so passing the same list object again
        // leaves it empty.
        if (this.ads != null) {
            this.ads.clear();
        }
        this.ads = ads;
    }

    @Override
    public final int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.image_scroll_item, null);
        }
        AdImageView adImageView = (AdImageView) convertView.findViewById(R.id.imgMapView);
        if (this.loadingBitmap == null) {
            int width = this.size;
            TextView loadingView = new TextView(this.context);
            // The loading image keeps a 4:3 shape: a size of 480 gives 480 by 360 pixels.
            loadingView.setHeight((int) (width * 0.75F));
            loadingView.setWidth(width);
            // Gravity 17 centres the text both ways.
            loadingView.setGravity(17);
            loadingView.setText("正在努力加载...");
            this.loadingBitmap = AppUtils.viewToBitmap(loadingView, width);
        }
        // Reset first so a recycled view does not keep the previous ad's image or click target.
        adImageView.setImageBitmap(this.loadingBitmap);
        adImageView.setAdInfo(null);
        if ((this.ads != null) && (this.ads.size() != 0)) {
            // Wraps the position: with 3 ads, position 7 maps to 7 % 3 = 1.
            int index = position % this.ads.size();
            String url = ((AdInfo) this.ads.get(index)).thumbImage;
            this.imageLoader.display(url, adImageView);
            adImageView.setAdInfo((AdInfo) this.ads.get(index));
        } else {
            if (this.placeholderBitmap == null) {
                int widthPixels = this.context.getResources().getDisplayMetrics().widthPixels;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inSampleSize = 1;
                // Screens narrower than 720 pixels decode the placeholder at half its width and
                // half its height.
                if (widthPixels < 720) {
                    options.inSampleSize = 2;
                }
                this.placeholderBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ad_placeholder, options);
            }
            adImageView.setImageBitmap(this.placeholderBitmap);
            adImageView.setAdInfo(null);
        }
        return convertView;
    }
}

/*
 * Shows one ad that arrives as the serializable "data" extra: its name, description, date range
 * and price prefixed with the district. When the ad has an original image, that image is loaded at
 * screen width through an ImageLoader, and load results go to an ADHideListener built on this
 * activity. A progress bar appears only when no decodable copy of the image exists at its local
 * logo path. Taps on close, detail and the image go to separate listener classes, each of which
 * receives this activity.
 */
package com.melridex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.mbsmap.LoadListener;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.R;
import com.melridex.mbsmap.StoragePaths;
import com.melridex.model.AdInfo;
import com.melridex.publicf.AppUtils;

/**
 * 硬广告显示
 */
public class ADShowActivity extends MBSActivity {
    private ImageView photoView;
    private Button closeButton, detailButton;
    AdInfo adData = null;
    private ImageView thumbView;
    private TextView priceView, titleView, nameView, dateRangeView;
    private ImageLoader imageLoader;
    private LoadListener imageCache;
    ProgressBar loadingBar;
    private final int maxWidth = 2;
    private final int minWidth = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adimage_layout);
        closeButton = (Button)findViewById(R.id.ad_image_close);
        closeButton.setOnTouchListener(AppUtils.touchListener);
        detailButton = (Button)findViewById(R.id.ad_detail_button);
        loadingBar = (ProgressBar)findViewById(R.id.ad_show_loading_bar);
        priceView = (TextView)findViewById(R.id.ad_price);
        titleView = (TextView) findViewById(R.id.ad_detail_desc_tv);
        dateRangeView = (TextView)findViewById(R.id.ad_detail_date_tv);

        nameView = (TextView)findViewById(R.id.ad_detail_name_tv);
        thumbView = (ImageView)findViewById(R.id.ad_logo_iv);
        photoView = (ImageView)findViewById(R.id.ad_detail_image_iv);
        imageCache = new ADHideListener(this);
        MelridexApp app=(MelridexApp) getApplication();
        Intent intent = getIntent();
        if (intent != null) {
            // Everything shown below is read from this extra, so the activity expects an AdInfo
            // under "data".
            adData = (AdInfo) getIntent().getSerializableExtra("data");
        }
        nameView.setText(adData.objName);
        // A null or empty image name skips this whole block, which leaves the photo view without a
        // loaded image and without a click listener.
        if (adData.originalImage != null && !"".equals(adData.originalImage)) {

            Bitmap bmp = null;
            try {
                // The local copy only decides whether the progress bar is shown; the decoded
                // bitmap is never displayed. BitmapFactory.decodeFile returns null for a missing
                // or unreadable file rather than throwing.
                bmp = BitmapFactory.decodeFile(StoragePaths
                        .buildLogoPath(adData.originalImage));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (bmp == null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            imageLoader = new ImageLoader();
            imageLoader.setListener(imageCache);
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            // Caching and the fixed width (the screen width in pixels) are set before display
            // starts, so they apply to this request.
            imageLoader.setUseCache(true);
            imageLoader.setFixedWidth(dm.widthPixels);
            imageLoader.display(adData.originalImage, photoView);
            photoView.setOnClickListener(new ADShowImageClickListener(this));
        }

        titleView.setText(adData.adsDesc);
        dateRangeView.setText("活动日期:"+adData.startDate+"--"+adData.endDate);
        // The district text is prefixed to the price with no separator; with no price it stands alone.
        priceView.setText(app.getDistrict()+(adData.price == null ? "" : adData.price));
        closeButton.setOnClickListener(new CloseButtonListener(this));
        detailButton.setOnClickListener(new AdClickListener(this));
    }
}

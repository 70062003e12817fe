/*
 * Shows one coupon's details from the launching intent's extras: name, title, content and source
 * text, plus a small web image that opens the full image when tapped. The views are filled only
 * when extras are present; otherwise the layout keeps its defaults. The close button gets a close
 * listener and the shared touch listener from AppUtils.
 */
package com.melridex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.R;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.publicf.AppUtils;
import com.melridex.webimage.WebImageView;
import com.umeng.analytics.MobclickAgent;

public class CouponDetailActivity extends MBSActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailview);
		
		TextView name = (TextView) findViewById(R.id.pl_name);
		TextView title = (TextView) findViewById(R.id.coupon_title);
		TextView content = (TextView) findViewById(R.id.coupon_content);
		WebImageView smallImage = (WebImageView) findViewById(R.id.small_image);
		TextView source = (TextView) findViewById(R.id.coupon_source);
		smallImage.setScaleType(ImageView.ScaleType.FIT_XY);
			
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			name.setText(extras.getString("name"));
			title.setText(extras.getString("title"));
			content.setText(extras.getString("content"));
			String imgUrl = extras.getString("smallimg");
			// The view is made visible only for a non-empty URL, but any non-null URL, even an
			// empty one, is still set, loaded and made clickable.
			if (imgUrl != null) {
				if (!imgUrl.equals("")) {
					smallImage.setVisibility(View.VISIBLE);
				}
				smallImage.setUrl(imgUrl);
				smallImage.load();
				// Bundle.getString returns null for a missing key, so the listener may receive a
				// null full-image URL.
				String fullImgUrl = extras.getString("bigimg");
				smallImage.setClickable(true);
				smallImage
						.setOnClickListener(new CouponDetailImageClickListener(this, fullImgUrl));
			}
			source.setText(extras.getString("srcnm"));			
		} 
		
		Button closeBtn = (Button) findViewById(R.id.coupon_detail_close);
		closeBtn.setOnClickListener(clickListener);
		closeBtn.setOnTouchListener(AppUtils.touchListener);
	}
	
		
	/**
	 * Field initialisers run before onCreate, so this listener already exists when the close
	 * button is wired to it.
	 */
	View.OnClickListener clickListener = new CouponDetailCloseListener(CouponDetailActivity.this);

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are reported in pairs so the analytics agent can track each visit to
		// this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

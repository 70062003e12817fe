/*
 * Shows one coupon's picture as an overlay, looked up by the coupon id passed in the intent.
 * onCreate applies the theme, inflates the layout, makes the whole root tappable so a tap closes
 * the overlay, and wires the button that opens the full picture. Loading happens in a background
 * task that receives this activity and the id. pictureView and couponName are left
 * package-visible.
 */
package com.melridex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melridex.R;
import com.melridex.mbsmap.MBSActivity;
import com.umeng.analytics.MobclickAgent;

public class CouponPictureActivity extends MBSActivity {
    private String couponId = null;
    String couponName = null;
    ImageView pictureView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The theme is set before setContentView so the inflated views are styled by it.
        setTheme(R.style.Alpha50Theme);
        setContentView(R.layout.coupon_picture);
        
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.coupon_picture_root);
        // Clearing the root's background lets the window theme show behind the picture.
        rootLayout.setBackgroundDrawable(null);
        rootLayout.setClickable(true);
        rootLayout.setOnClickListener(layoutClickListener);

        Button fullPictureButton = (Button) findViewById(R.id.coupon_full_picture_btn);
        fullPictureButton.setOnClickListener(buttonListener);

        // Get any info passed in
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	couponId = extras.getString("id");
        	couponName = extras.getString("nm");
        }
                
        pictureView = (ImageView) findViewById(R.id.coupon_picture_image_view);
    	// couponId stays null when no extras were passed, and the task is started with that null
    	// id.
    	new CouponPictureDisplayTask(this).execute(couponId);
    }
    
    View.OnClickListener buttonListener = new CouponPictureOpenListener(CouponPictureActivity.this);
    
    View.OnClickListener layoutClickListener = new CouponPictureCloseListener(CouponPictureActivity.this);
    
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}

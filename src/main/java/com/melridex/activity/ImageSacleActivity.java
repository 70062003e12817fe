/*
 * Shows one image by id in a zoomable view that fits within the screen width and 90% of its
 * height. onCreate first tries the decoded file at the temporary cache path. If that works, the
 * image shows at once; otherwise a progress bar appears and ImageSacleLoadTask downloads it. The
 * static saveToCache writes downloaded bytes to that same path so later opens skip the download.
 * showBitmap sizes the view, adds it to the container and centres the image. The zoom controls and
 * the close button delegate to listener classes that receive this activity.
 */
package com.melridex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.melridex.R;
import com.melridex.imagezoom.ScalableImageView;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.NetUtils;
import com.melridex.mbsmap.StoragePaths;
import com.melridex.mbsmap.StreamBuffer;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

public class ImageSacleActivity extends MBSActivity {
    String imageId = null;
    ScalableImageView zoomView;
    private FrameLayout container;
    private RelativeLayout overlayLayout;
    ProgressBar progressBar = null;
    int screenWidth;
    int screenHeight;
    private int imageWidth;
    private int imageHeight;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.image_zoom_view);
        
        // Get any info passed in
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageId = extras.getString("id");
        }
        
        container=(FrameLayout)findViewById(R.id.image_zoom_view_container);
        screenWidth=getWindowManager().getDefaultDisplay().getWidth();
        // Only 90% of the display height is used as the viewing area; for example, a
        // 1280-pixel-tall display gives 1152.
        screenHeight=getWindowManager().getDefaultDisplay().getHeight()*9/10;
        // The view is built in code with the viewing bounds, but it is added to the container only
        // in showBitmap.
        zoomView = new ScalableImageView(this,screenWidth,screenHeight); 
        
        overlayLayout = (RelativeLayout) findViewById(R.id.image_zoom_view_overlay);
        // 170 of 255 leaves the overlay background partly see-through.
        overlayLayout.getBackground().setAlpha(170);
    	Button zoomCloseBtn = (Button) findViewById(R.id.image_zoom_view_close);
    	zoomCloseBtn.setOnClickListener(clickListener);
        
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        
        Bitmap preBitmap = null; 
        try { 
        	// decodeFile returns null for a missing or unreadable file, and any thrown exception
        	// also leaves preBitmap null, so both cases fall through to the download branch.
        	preBitmap = BitmapFactory.decodeFile(StoragePaths.buildTmpPath(imageId)); 
        } catch (Exception ex) { 
           	ex.printStackTrace(); 
        }
        if(preBitmap!=null){
        	showBitmap(preBitmap);
        }else{
        	progressBar.setVisibility(View.VISIBLE);
        	new ImageSacleLoadTask(this).execute(imageId);
        }               
        
        ZoomControls zoomControls = (ZoomControls)findViewById(R.id.image_zoom_view_controls);


        zoomControls.setOnZoomInClickListener(new ImageSacleZoomInListener(ImageSacleActivity.this));
        zoomControls.setOnZoomOutClickListener(new ImageSacleZoomOutListener(ImageSacleActivity.this));

    }

    // Writes a downloaded image to its temporary cache path
    static void saveToCache(StreamBuffer result, String imageId) {
        // Nothing is written for an empty response, so the next open downloads again.
        if (result.length > 0) {
            // The temporary path is built from imageId, the same path onCreate reads.
            InputStream stream = result.toInputStream();
            NetUtils.saveStream(StoragePaths.buildTmpPath(imageId), stream);
        }
    }

    /**
     * Adds zoomView to the container on every call, so it must run once per activity; Android
     * throws if a view that already has a parent is added again.
     */
    final void showBitmap(Bitmap bitmap)
    {
    	zoomView.setImageBitmap(bitmap);
        
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        zoomView.setImageSize(imageWidth, imageHeight);
                
        // First each dimension is clamped to the viewing bounds on its own; the branches below
        // then restore the aspect ratio.
        int imageViewWidth;
        int imageViewHeight;
        if(imageWidth > screenWidth){
        	imageViewWidth = screenWidth;
        }else{
        	imageViewWidth = imageWidth;
        }
        
        if(imageHeight > screenHeight){
        	imageViewHeight = screenHeight;
        }else{
        	imageViewHeight = imageHeight;
        }
        
        // For a wide or square image clamped in width, the height is scaled by the same ratio: on
        // a 720x1152 area, a 1440x900 image becomes 720x450.
        if(imageWidth >= imageHeight){
        	if(imageViewWidth == screenWidth){
        		imageViewHeight = (int)(imageHeight * ((float)screenWidth/(float)imageWidth));
        	}
        }else if(imageViewHeight == screenHeight){
       		float scale = Math.min((float)screenWidth/(float)imageWidth, (float)screenHeight/(float)imageHeight);
       		imageViewWidth = (int)(imageWidth * scale);
       		imageViewHeight = (int)(imageHeight * scale);
        }
                
        zoomView.setLayoutParams(new FrameLayout.LayoutParams(imageViewWidth, imageViewHeight));
        container.addView(zoomView);
        // Centring runs after the view is added and given its size.
        zoomView.centerImage();
    }
    
    View.OnClickListener clickListener = new ImageSacleCloseListener(ImageSacleActivity.this);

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

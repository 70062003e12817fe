/*
 * Shows an image by id in a pinch and drag zoom view driven by one shared ZoomModel. The touch
 * listener changes the model, and ImageZoomView is given the same model to draw from. onCreate
 * starts ImageZoomLoadTask for the image, then resets the model to the centre at zoom 1 and
 * notifies its observers. onDestroy detaches the touch listener and removes the model's observers.
 */
package com.melridex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ZoomControls;

import com.melridex.R;
import com.melridex.imagezoom.ImageZoomView;
import com.melridex.imagezoom.ZoomModel;
import com.melridex.imagezoom.ZoomTouchListener;
import com.melridex.mbsmap.MBSActivity;
import com.umeng.analytics.MobclickAgent;

public class ImageZoomActivity extends MBSActivity {
	
	
    private String imageId = null;
    ImageZoomView zoomView;
    ZoomModel zoomState;
    private ZoomTouchListener touchListener;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.image_zoom);
        
        // Get any info passed in
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            imageId = extras.getString("id");
        }
        
        zoomState = new ZoomModel();
        touchListener = new ZoomTouchListener();
        // The listener and the view must get the same instance, or touch gestures would never
        // reach the drawn image.
        touchListener.setZoomModel(zoomState);
        zoomView = (ImageZoomView)findViewById(R.id.image_zoom_view);
        zoomView.setZoomModel(zoomState);
        zoomView.setOnTouchListener(touchListener);
        
    	Button zoomCloseBtn = (Button) findViewById(R.id.image_zoom_view_close);
    	zoomCloseBtn.setOnClickListener(clickListener);
        
        // The task runs in the background while the model reset below happens at once on the UI
        // thread; imageId may be null when no extras were passed.
        new ImageZoomLoadTask(this).execute(imageId);
        
        // Center and ready
        zoomState.setCenterX(0.5f);
        // The centre is given as fractions, and 0.5 on each axis puts it in the middle.
        zoomState.setCenterY(0.5f);
        zoomState.setZoom(1f);
        // Pushes the reset values to the model's observers, so the view starts from them.
        zoomState.notifyObservers();

        ZoomControls zoomControls = (ZoomControls)findViewById(R.id.image_zoom_view_controls);


        zoomControls.setOnZoomInClickListener(new ImageZoomInListener(this));
        zoomControls.setOnZoomOutClickListener(new ImageZoomOutListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Detach the touch listener and zoom observers
        zoomView.setOnTouchListener(null);  
        // Removing every observer leaves the model holding no reference to the view after destroy.
        zoomState.deleteObservers();
    }
    
    
    /**
     * This field is set before onCreate runs, so the close button can be wired to it there.
     */
    View.OnClickListener clickListener = new ImageZoomCloseListener(ImageZoomActivity.this);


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

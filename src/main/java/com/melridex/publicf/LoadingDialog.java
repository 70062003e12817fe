/*
 * Full-screen dialog showing a picture downloaded from a URL. onCreate wires the listeners, shows
 * the progress bar and starts an ImageLoadTask, which swaps the bar for the image when a bitmap
 * arrives. Tapping the picture area dismisses the dialog; the button hands content to the hosting
 * SquareActivity.
 */
package com.melridex.publicf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.melridex.R;

public final class LoadingDialog extends Dialog {
	private String url = null;
	/**
	 * Read together with context by ShareClickListener when the button is tapped.
	 */
	String content = null;
	/**
	 * Set in onCreate and later used by ImageLoadTask, so the task must start after both views are
	 * found.
	 */
	ProgressBar progressBar = null;
	ImageView imageView;
	private LinearLayout layout;
	Context context;

	public LoadingDialog(Context context, String url, String content) {
		super(context, R.style.dialog);
		this.context = context;
		this.url = url;
		this.content = content;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couple_pciture_layout);
		// The window is stretched to fill the screen after setContentView, through its layout
		// attributes.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
		attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(attrs);
		layout = (LinearLayout) findViewById(R.id.lytBottom);
		layout.setOnClickListener(new EmptyClickListener(this));
		RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.picture_layout);
		layout2.setBackgroundDrawable(null);
		layout2.setClickable(true);
		layout2.setOnClickListener(new DismissClickListener(this));
		Button shareButton = (Button) findViewById(R.id.layout_orignal_btn);
		shareButton.setOnClickListener(new ShareClickListener(this));
		progressBar = (ProgressBar) findViewById(R.id.couple_layout_progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		imageView = (ImageView) findViewById(R.id.list_picture);
		ImageLoadTask task = new ImageLoadTask(this);
		task.execute(new String[] { url });
	}

	@Override
	protected final void onStop() {
	}
}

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

/**
 * Full-window dialog that shows a progress bar while the image at url loads, then shows the image;
 * content is handed on when sharing.
 */
public final class LoadingDialog extends Dialog {
	private String url = null;
	String content = null;
	ProgressBar progressBar = null;
	ImageView imageView;
	private LinearLayout layout;
	Context context;

	public LoadingDialog(Context context, String url, String content) {
		super(context, 2131361802);
		this.context = context;
		this.url = url;
		this.content = content;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903046);
		// Stretched to fill the window, so every touch lands on this dialog's own views.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
		attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(attrs);
		layout = (LinearLayout) findViewById(2131230782);
		// Clicks on this layout are caught here and do nothing.
		layout.setOnClickListener(new EmptyClickListener(this));
		RelativeLayout layout2 = (RelativeLayout) findViewById(2131230780);
		layout2.setBackgroundDrawable(null);
		layout2.setClickable(true);
		// Any click on this outer layout closes the dialog.
		layout2.setOnClickListener(new DismissClickListener(this));
		Button shareButton = (Button) findViewById(2131230783);
		shareButton.setOnClickListener(new ShareClickListener(this));
		progressBar = (ProgressBar) findViewById(2131230745);
		progressBar.setVisibility(View.VISIBLE);
		imageView = (ImageView) findViewById(2131230781);
		// Loading starts on every onCreate, and the task writes to progressBar and imageView, so
		// both must be looked up before this point.
		ImageLoadTask task = new ImageLoadTask(this);
		task.execute(new String[] { url });
	}

	@Override
	protected final void onStop() {
	}
}

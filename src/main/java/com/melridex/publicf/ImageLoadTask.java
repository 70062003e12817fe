/*
 * Finishes the dialog's image download on the UI thread. When a bitmap arrived it hides the
 * progress bar and shows the image; on null the bar stays visible.
 */
package com.melridex.publicf;

import android.graphics.Bitmap;
import android.view.View;

final class ImageLoadTask extends BitmapLoadTask {
	final LoadingDialog dialog2;

	ImageLoadTask(LoadingDialog dialog2) {
		super(dialog2, (byte) 0);
		this.dialog2 = dialog2;
	}

	protected final void onPostExecute(Object data) {
		Bitmap bitmap = (Bitmap) data;
		if (bitmap != null) {
			dialog2.progressBar.setVisibility(View.GONE);
			dialog2.imageView.setImageBitmap(bitmap);
		}
	}
}

/*
 * Download task subclass that passes a non-null bitmap to showBitmap and hides the progress bar in
 * every case, so a failed load still clears the spinner.
 */
package com.melridex.activity;

import android.graphics.Bitmap;
import android.view.View;

final class ImageSacleLoadTask extends ImageSacleDownloadTask {
    final ImageSacleActivity activity3;

    ImageSacleLoadTask(ImageSacleActivity outer) {
        super(outer, (byte) 0);
        activity3 = outer;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (bitmap != null) {
            activity3.showBitmap(bitmap);
        }
        activity3.progressBar.setVisibility(View.GONE);
    }

}

/*
 * Download task subclass that gives a non-null bitmap to the outer ImageZoomActivity's zoomView. A
 * null result from a failed download leaves the view unchanged.
 */
package com.melridex.activity;

import android.graphics.Bitmap;

final class ImageZoomLoadTask extends ImageZoomDownloadTask {
    final ImageZoomActivity activity4;

    ImageZoomLoadTask(ImageZoomActivity outer) {
        super(outer, (byte) 0);
        activity4 = outer;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (bitmap != null) {
            activity4.zoomView.setBitmap(bitmap);
        }
    }

}

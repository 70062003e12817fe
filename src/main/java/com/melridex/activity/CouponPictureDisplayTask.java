/*
 * Download task subclass that shows the fetched bitmap in the outer CouponPictureActivity's
 * pictureView. A null result, from a failed download or decode, leaves the view as it was.
 */
package com.melridex.activity;

import android.graphics.Bitmap;

final class CouponPictureDisplayTask extends CouponPictureDownloadTask {
    final CouponPictureActivity activity2;

    CouponPictureDisplayTask(CouponPictureActivity outer) {
        super(outer, (byte) 0);
        activity2 = outer;
    }

    @Override
    protected final void onPostExecute(Object bmp) {
        final Bitmap bitMap = (Bitmap) bmp;
        if (bitMap != null) {
            activity2.pictureView.setImageBitmap(bitMap);
        }

    }

}

/*
 * Fetches the image at the first execute argument, buffers its bytes so they can be decoded and
 * also cached under the outer activity's imageId, and returns the bitmap for ImageSacleLoadTask to
 * show. On OutOfMemoryError it downloads again and decodes with lower-memory options before
 * caching.
 */
package com.melridex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.melridex.mbsmap.StreamBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the image at params[0], decodes it and passes the buffer to saveToCache under the
 * activity's imageId.
 */
class ImageSacleDownloadTask extends AsyncTask {
    final ImageSacleActivity activity;

    private ImageSacleDownloadTask(ImageSacleActivity outer) {
        activity = outer;
    }

    ImageSacleDownloadTask(ImageSacleActivity outer, byte marker) {
        this(outer);
    }

    private Bitmap downloadImage(String... params) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {

            URL url = new URL(params[0]);
            is = (InputStream) url.getContent();
            // The buffer is read for decoding and then handed to saveToCache.
            StreamBuffer buffer = new StreamBuffer(is);
            // The network stream is closed before decoding; the decoder reads from
            // buffer.toInputStream() instead.
            is.close();
            bitmap = BitmapFactory.decodeStream(buffer.toInputStream());

            // Reached only when fetching and decoding threw nothing; a malformed URL or
            // IOException skips caching and the method returns null.
            ImageSacleActivity.saveToCache(buffer, activity.imageId);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // 内存不足时降低采样率重新解码
            try {            
                // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, and inSampleSize
                // above 1 asks for a subsampled image, both cutting the retry's memory use.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inSampleSize = 3;
                // The retry opens a new connection because the first buffer was scoped to the try
                // block; any failure here is only printed and null is returned.
                URL url = new URL(params[0]);
                is = (InputStream) url.getContent();
                StreamBuffer buffer = new StreamBuffer(is);
                is.close();
                bitmap = BitmapFactory.decodeStream(
                        buffer.toInputStream(), null, options);
                ImageSacleActivity.saveToCache(buffer, activity.imageId);
            } catch (Exception oe) {
                oe.printStackTrace();
            }

        }

        return bitmap;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return downloadImage((String) params[0]);
    }
}

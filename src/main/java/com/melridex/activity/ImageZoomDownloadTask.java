/*
 * Fetches a bitmap from the URL given as the first execute argument. doInBackground runs
 * downloadBitmap off the UI thread and returns the bitmap, or null on a bad URL or read error, for
 * ImageZoomLoadTask to hand to the zoom view.
 */
package com.melridex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class ImageZoomDownloadTask extends AsyncTask {
    final ImageZoomActivity activity;

    private ImageZoomDownloadTask(ImageZoomActivity outer) {
        this.activity = outer;
    }

    /**
     * The byte argument is not read; it gives subclasses a package-visible path into the private
     * constructor.
     */
    ImageZoomDownloadTask(ImageZoomActivity outer, byte marker) {
        this(outer);
    }
    
    private static Bitmap downloadBitmap(String... params) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(params[0]);
            InputStream in = (InputStream) url.getContent();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // The finally block closes the stream even if decoding throws.
                in.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return downloadBitmap((String) params[0]);
    }

}

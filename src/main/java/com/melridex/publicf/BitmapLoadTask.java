/*
 * Background task that downloads an image from the first URL passed to execute and decodes it to a
 * Bitmap. It returns null on a malformed URL, a read failure or undecodable data.
 */
package com.melridex.publicf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class BitmapLoadTask extends AsyncTask {
	final LoadingDialog dialog;

	private BitmapLoadTask(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The byte argument is ignored; it gives classes in the package a non-private way to reach the
	 * private constructor.
	 */
	BitmapLoadTask(LoadingDialog dialog, byte b) {
		this(dialog);
	}

	private static Bitmap loadBitmap(String... urls) {
		Bitmap bitmap = null;
		URL url;
		try {
			url = new URL(urls[0]);
			InputStream in = (InputStream) url.getContent();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}

	protected Object doInBackground(Object... params) {
		return loadBitmap((String[]) params);
	}
}

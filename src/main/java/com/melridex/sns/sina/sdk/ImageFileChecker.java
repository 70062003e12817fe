/*
 * Tells whether a file holds a decodable image by decoding only its width and height, so no pixel
 * memory is allocated.
 */
package com.melridex.sns.sina.sdk;

import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ImageFileChecker {
	private static boolean isImageStream(InputStream stream) {
		if (stream == null)
			return false;
		// Decode only the bounds; a positive size means the stream is an image.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (!(stream instanceof BufferedInputStream))
			stream = new BufferedInputStream(stream);
		BitmapFactory.decodeStream(stream, null, options);
		try {
			// The stream is closed here, so isImageStream owns the stream it is given; a failed
			// close is only logged and does not change the result.
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (options.outHeight > 0) && (options.outWidth > 0);
	}

	public static boolean isImageFile(String path) {
		try {
			// A missing or unreadable path logs the exception and returns false instead of
			// throwing.
			return isImageStream(new FileInputStream(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
}

/*
 * Runs fetchDownloadUrl on a background thread and passes its result, which may be null, to the
 * callback on the main thread in onPostExecute.
 */
package com.melridex.sns.utils;

import android.os.AsyncTask;

public final class FetchUrlTask extends AsyncTask<Object, Integer, String> {
	private StringCallback callback;

	public FetchUrlTask(StringCallback callback) {
		this.callback = callback;
	}

	protected final String doInBackground(Object... params) {
		return DownloadUrlFetcher.fetchDownloadUrl();
	}

	protected final void onPostExecute(String result) {
		this.callback.onResult(result);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

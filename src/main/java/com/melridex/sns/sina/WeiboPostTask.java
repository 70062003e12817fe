/*
 * Runs NewSinaWeibo.postWeibo off the UI thread with the parameters and URL given at construction.
 * doInBackground returns null and there is no onPostExecute, so the task itself hands nothing back
 * to the UI.
 */
package com.melridex.sns.sina;

import android.os.AsyncTask;

import java.util.HashMap;

final class WeiboPostTask extends AsyncTask {
	final NewSinaWeibo weibo;
	private HashMap params;
	private String text;
	private String url;

	public WeiboPostTask(NewSinaWeibo sinaWeibo, HashMap params,
			String url, String text) {
		this.weibo = sinaWeibo;
		this.params = params;
		this.url = url;
		this.text = text;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		this.weibo.postWeibo(this.params, this.url);
		return null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

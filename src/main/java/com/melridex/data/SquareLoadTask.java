/*
 * Requests a page of statuses through StatusesApi and routes the answer back to its SquareManager.
 * onPreExecute installs a new SquareTaskCallback as the manager's weiboListener unless a load is
 * running. doInBackground sets loading and starts the request with that listener. The callback
 * posts the answer to the handler, which calls deliverResult: an empty string means an error and
 * reports failure, and any other text goes to the manager's SquareLoadListener with city as its
 * key.
 */
package com.melridex.data;

import android.os.AsyncTask;
import android.os.Handler;

import com.melridex.activity.MainActivity;
import com.melridex.sns.sina.sdk.api.FeatureType;
import com.melridex.sns.sina.sdk.api.StatusesApi;

final class SquareLoadTask extends AsyncTask {
	
	final SquareManager manager;
	private final String city;
	private final String token;
	private final long objId;
	private final long offset;
	private final int pageSize;
	private final int order;
	private final boolean loadMore;
	private final FeatureType listener;
	private final boolean cancelled;
	private final Handler handler;
	
	/**
	 * Offset is fixed at 0, page size at 50 and order at 1, with loadMore and cancelled false.
	 */
	SquareLoadTask(SquareManager manager, String city, String token, long user, FeatureType listener, Handler handler) {
		this.manager = manager;
		this.city = city;
		this.token = token;
		this.objId = user;
		this.offset = 0;
		this.pageSize = 50;
		this.order = 1;
		this.loadMore = false;
		this.listener = listener;
		this.cancelled = false;
		this.handler = handler;
	}

	/**
	 * A null json is ignored; onPostExecute passes doInBackground's null, so real results arrive
	 * only through the callback.
	 */
	protected final void deliverResult(String json) {
		super.onPostExecute(json);
		
		if (json != null) {
			if ("".equals(json)) {
				// Cleared here because notifyFailed does not touch the flag.
				manager.loading = false;
				manager.internalListener.notifyFailed();
			} else {
				manager.internalListener.onText(json, city);
			}	
		}
	}
	
	protected final Object doInBackground(Object... params) {
		manager.loading = true;
        // Uses the shared access token in MainActivity.mShareHelper, which AuthRestorer sets.
        final StatusesApi mAPI = new StatusesApi(MainActivity.mShareHelper);
        // The id bounds the next page from above (max_id) and a refresh from below (since_id).
        boolean nextPage = "FreshNextSquareInfo".equals(city);
        // With city "FreshNextSquareInfo" and objId 12 the two id arguments are (12, 0); for any
        // other city they are (0, 12).
        mAPI.requestStatuses(token, nextPage ? objId : offset, nextPage ? offset : objId, pageSize, order, loadMore,
                listener, cancelled, manager.weiboListener);
        return null;
	}

	protected final void onPostExecute(Object result) {
		deliverResult((String)result);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		// While a load is running the earlier callback stays installed, so this task's request
		// reports to the earlier task.
		if (!manager.loading) {
			manager.weiboListener = new SquareTaskCallback(this, handler);
		}
	}

}

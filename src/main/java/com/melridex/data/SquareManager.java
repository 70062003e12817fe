/*
 * Holds the square feed state that SquareLoadTask and SquareLoadListener share: the parsed items,
 * the registered listeners, the loading flag and the current request callback. fetchAsync starts a
 * new task with a Handler created on the calling thread, and results are posted to that handler.
 */
package com.melridex.data;

import android.content.Context;
import android.os.Handler;

import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.api.FeatureType;

import java.util.ArrayList;

public final class SquareManager {

    Context context;
	RequestListener weiboListener;
	SquareLoadListener internalListener;
	private String tag;
	ArrayList items;
	ArrayList listeners;
	
	boolean loading = false;
	
	public SquareManager(Context context) {
		this.context = null;
		this.items = null;
		this.listeners = null;
		this.internalListener = new SquareLoadListener(this);
		this.tag = "SquareManager";
		this.context = context;
	}
	
	public final ArrayList getItems() {
		return items;
	}
	
	/**
	 * Keeps at most one listener, because each call empties the list before adding.
	 */
	public final void addListener(SquareListener listener) {
		if (listeners == null) {
			listeners = new ArrayList();
		} else {
			listeners.clear();
		}
		listeners.add(listener);
	}
	
	public final void fetchAsync(String city, String token, long user, FeatureType listener) {
		// A Handler built this way binds to the calling thread's Looper, so fetchAsync needs a
		// thread that has one.
		final Handler handler = new Handler();
		new SquareLoadTask(this, city, token, user, listener, handler).execute(new Integer[] {0});
	}
	
	public final void clearItems() {
		if (items != null) {
			items.clear();
		}
		items = null;
	}
}

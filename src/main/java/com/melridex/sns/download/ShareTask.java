package com.melridex.sns.download;

import com.melridex.mbsmap.MallUrlHelper;
import com.melridex.mbsmap.RequestTask;
import com.melridex.mbsmap.ServerInfo;

import java.util.ArrayList;

/**
 * Starts a download for one item through RequestTask; results come back through
 * ShareTaskCallback to callback.
 */
public final class ShareTask {
	private String appKey;
	private String userId;
	private ArrayList items;
	private String itemId;
	private RequestTask connection;
	private ShareTaskCallback listener;
	boolean loading = false;
	private boolean cached = false;
	private boolean allowStale = true;
	ResultCallback callback;

	public ShareTask(ResultCallback callback) {
		this.callback = callback;
		this.listener = new ShareTaskCallback(this);
		this.connection = new RequestTask(this.listener);
	}

	public final void disableStale() {
		this.allowStale = false;
	}

	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final ArrayList getItems() {
		return this.items;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void clearLoading() {
		this.loading = false;
	}

	/** The entries set by setItems, in list order. */
	public final ArrayList<ServerInfo> getServers() {
		return this.items;
	}

	/** Forgets the last item, so the next share is not skipped as a repeat. */
	public final void reset() {
		this.itemId = null;
		this.loading = false;
		this.cached = false;
	}

	public final void init() {
		reset();
	}

	public final boolean load(String id) {
		return share(id);
	}

	public final boolean share(String newId) {
		// Needs appKey, userId, and either a new id or a previous one; otherwise nothing is
		// loaded.
		if (((newId != null) || (this.itemId != null)) && (this.appKey != null)
				&& (this.userId != null)) {
			// a repeated request for the same item is skipped while it loads
			if ((this.itemId != null) && (this.itemId.equals(newId))) {
				if (this.loading) {
					return false;
				}
				if (this.cached) {
					return true;
				}
			}
			// loading stays true until ShareTaskCallback calls clearLoading.
			this.loading = true;
			this.itemId = newId;
			this.connection.setMode(2);
			this.connection.setCacheTimeout(-1);
			String downloadURL = MallUrlHelper.buildFrmapUrl(
					this.appKey, this.userId, this.itemId);
			// e.g. userId u1 and itemId 7 give the key u1/7 and the subdirectory appKey/u1/7.
			String requestKey = this.userId + "/" + this.itemId;
			this.connection.setRequestKey(requestKey);
			this.connection.setSubDir(this.appKey + "/" + requestKey);
			this.connection.setAllowStale(this.allowStale);
			this.connection.load(downloadURL);
		}
		return false;
	}
}

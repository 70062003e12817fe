/*
 * Handles loader results tagged "store" and "focus" and writes them into StoreListActivity's
 * shared fields. A "store" document is parsed into categories, and the first category becomes
 * selectedType. That category's stores fill filteredStores and feed the list adapter. A "focus"
 * document replaces statusList. mergeStoreInfo runs once both statusList and filteredStores exist,
 * whichever request finishes last. Errors and unparsable store documents go through showLoadError,
 * which posts searchRunnable and clears loading.
 */
package com.melridex.activity.share;

import android.view.View;

import com.melridex.mbsmap.CategoryParser;
import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.MapFileInfo;
import com.melridex.mbsmap.ResultListener;
import com.melridex.parser.FocusParser;

import org.w3c.dom.Document;

public final class StoreDataCallback implements ResultListener {
	
	final StoreListActivity activity;
	
	public StoreDataCallback(StoreListActivity storeListActivity) {
		this.activity = storeListActivity;
	}

	/**
	 * A "store" failure puts a failure message in lastQuery before posting searchRunnable. Any
	 * other failure clears pending. Both clear loading.
	 */
	private void showLoadError(String url) {
		if (url.equals("store")) {
			this.activity.lastQuery = "获取数据失败~";
			this.activity.handler.post(this.activity.searchRunnable);
		} else {
			this.activity.handler.post(this.activity.searchRunnable);
			this.activity.pending = false;
		}
		this.activity.loading = false;
	}

	@Override
	public final void onStream() {
	}

	@Override
	public final void onKey(String url) {
	}

	@Override
	public final void onError(String url, ErrorCode errorCode) {
		// progressLayout is made visible before the error handling, just as on a store success.
		this.activity.progressLayout.setVisibility(View.VISIBLE);
		showLoadError(url);
	}

	@Override
	public final void onText(String url, String contentText) {
		this.activity.loading = false;
	}

	@Override
	public final void onDocument(Document document, String url) {
		// A null document is handled like a transport error, except that progressLayout is left
		// alone.
		if (document == null) {
			showLoadError(url);
		} else if (url != null) {
			if (url.equals("store")) {
				// storeRepository is created once and reused for later store results.
				// enableCategoryMode is called again before each parse.
				if (this.activity.storeRepository == null)
					this.activity.storeRepository = new CategoryParser();
				this.activity.storeRepository.enableCategoryMode();
				if (!this.activity.storeRepository.parse(document)) {
					showLoadError(url);
				} else {
					this.activity.storeList = this.activity.storeRepository.getCategories();
					this.activity.buildCategoryPages(this.activity.storeList);
					// Precondition: parse produced at least one category. get(0) throws on an
					// empty list.
					this.activity.selectedType = ((MapFileInfo) this.activity.storeList.get(0)).id;
					this.activity.filteredStores = this.activity.storeRepository.getStoresByCategory(this.activity.selectedType);
					this.activity.progressLayout.setVisibility(View.VISIBLE);
					// The adapter is created and bound to storeListView on the first store result.
					// Later results only notify it, because it reads filteredStores from the
					// activity on each call.
					if (this.activity.storeAdapter != null) {
						this.activity.storeAdapter.notifyDataSetChanged();
					} else {
						this.activity.storeAdapter = new StoreListAdapter(this.activity, this.activity);
						this.activity.storeListView.setAdapter(this.activity.storeAdapter);
					}
					this.activity.loading = false;
					// mergeStoreInfo needs both lists. Whichever of "store" and "focus" arrives
					// second triggers it.
					if (this.activity.statusList != null)
						this.activity.mergeStoreInfo();
					if (this.activity.loadingDialog != null)
						this.activity.loadingDialog.dismissDialogOnSuccess("获取数据成功！");
				}
			} else if (url.equals("focus")) {
				FocusParser focusParser = new FocusParser();
				focusParser.parse(document);
				// Any previous statusList is emptied before it is dropped, so other holders of
				// that list also see it empty.
				if (this.activity.statusList != null) {
					this.activity.statusList.clear();
					this.activity.statusList = null;
				}
				this.activity.statusList = focusParser.getItems();
				if ((this.activity.statusList != null)
						&& (this.activity.filteredStores != null)) {
					this.activity.mergeStoreInfo();
				}
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismissDialogOnSuccess("更新成功！");
				}
				// pending is cleared here on focus success, and in showLoadError on failures other
				// than "store".
				this.activity.pending = false;
			}
		}
	}
}

/*
 * Relays RequestTask outcomes to the AdsManager. A parsed document marks the ads loaded and hands
 * them to the callback; a failed parse clears them and reports failure. onStream, onKey and onText
 * ignore their input.
 */
package com.melridex.home;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;

import org.w3c.dom.Document;

public final class AdsRequestListener implements ResultListener {
	
	final AdsManager manager;
	
	public AdsRequestListener(AdsManager manager) {
		this.manager = manager;
	}

	public final void onStream() {}

	public final void onKey(String key) {}

	/**
	 * Ads are cleared on every error, but failure is reported and loaded reset only for
	 * Error_No_LocalFile.
	 */
	public final void onError(String key, ErrorCode errorCode) {
		manager.ads.clear();
		if (errorCode == ErrorCode.Error_No_LocalFile) {
			manager.callback.onAdsFailed();
			manager.loaded = false;
		}
	}

	public final void onText(String text, String key) {}

	public final void onDocument(Document doc, String key) {
		if (doc == null) {
			return;
		}
		if (manager.parseAds(doc)) {
			manager.callback.onAdsLoaded(manager.ads);
			manager.loaded = true;
		} else {
			manager.ads.clear();
			manager.callback.onAdsFailed();
		}
	}

}

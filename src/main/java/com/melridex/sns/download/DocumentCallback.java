/*
 * Reacts to results for one url: a non-null parsed document makes the MapDataManager request data
 * for that url, and any error reports the manager's current city through onCityFailed. Stream, key
 * and text events are ignored.
 */
package com.melridex.sns.download;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.MapDataManager;
import com.melridex.mbsmap.ResultListener;

import org.w3c.dom.Document;

final class DocumentCallback implements ResultListener {
	final OfflineMapManager loader;
	String url;
	MapDataManager callback;
	
	public DocumentCallback(OfflineMapManager loader, String url, MapDataManager cb) {
		this.loader = loader;
		this.url = url;
		callback = cb;
	}
	
	@Override
	public final void onStream() {}
	
	@Override
	public final void onKey(String err) {}
	
	@Override
	public final void onError(String key, ErrorCode err) {
		loader.onCityFailed(loader.currentCity);
	}
	
	@Override
	public final void onText(String key, String txt) {}
	
	@Override
	public final void onDocument(Document doc, String key) {
		// A null document is dropped without any failure report.
		if (doc != null) {
			callback.requestData(url);
		}
	}
}

/*
 * Holds one download job (manager, two item numbers and the url string used as the city); each
 * launch runs it on a new LoaderThread.
 */
package com.melridex.sns.download;

final class LoadRequest {
	final OfflineMapManager loader;
	int tileX;
	int tileY;
	String url;
	
	public LoadRequest(OfflineMapManager loader, int x, int y, String url) {
		this.loader = loader;
		this.tileX = x;
		this.tileY = y;
		this.url = url;
	}
	
	public final void launch() {
		LoaderThread loaderThread = new LoaderThread(this);
		loaderThread.start();
	}
};

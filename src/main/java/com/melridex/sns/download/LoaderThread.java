/*
 * Runs one download on a thread with its own looper. It wires an ItemLoader, its ShareTask, a
 * MapDataManager with caching and https off, and a CityTaskListener together. It then looks up the
 * item id at tileX in the manager's current active task, starts downloadCityData and loops to run
 * the tasks the loader posts.
 */
package com.melridex.sns.download;

import android.os.Looper;

import com.melridex.mbsmap.MapDataManager;
import com.melridex.mbsmap.MapItemConfig;
import com.melridex.mbsmap.SearchResult;

final class LoaderThread extends Thread {
	final LoadRequest request;
	
	LoaderThread(LoadRequest r) {
		super();
		request = r;
	}
	
	@Override
	public final void run() {
		Looper.prepare();
		Looper.myLooper();
		ItemLoader loader = new ItemLoader(request.loader, (byte) 0);
		ShareTask g = new ShareTask(loader);
		g.init();
		MapDataManager cb = new MapDataManager();
		cb.disableCache();
		cb.cacheTtl = -1;
		CityTaskListener l = new CityTaskListener(request.loader, (byte) 0);
		l.taskListener = g;
		l.requestCallback = cb;
		l.itemIndex = request.tileX;
		l.itemCount = request.tileY;
		cb.addListener(l);
		loader.setup(g, cb, request.tileX, request.tileY);
		loader.city = request.url;
		cb.setCity(request.url);
		cb.disableHttps();
		String tile = ((SearchResult) ((MapItemConfig) loader.loader.activeTasks.get(loader.loader.currentIndex)).items
			.get(request.tileX)).id;
		request.loader.downloadCityData(tile, cb);
		// loop() blocks here, so the thread stays alive to run the retries and next rounds posted
		// to it.
		Looper.loop();
	}
};

package com.melridex.sns.download;

final class LoadFinisher implements Runnable {
	final ItemLoader loader;
	
	LoadFinisher(ItemLoader l) {
		loader = l;
	}
	
	@Override
	public final void run() {
		// Starts the next round for the current city at the same level.
		OfflineMapManager.onMallDownloaded(loader.loader,
				loader.loader.currentCity, loader.callback, loader.round, loader.level);
	}
}

package com.melridex.sns.download;

final class LoadFinisher implements Runnable {
	final ItemLoader loader;
	
	LoadFinisher(ItemLoader l) {
		loader = l;
	}
	
	@Override
	public final void run() {
		// Starts the next round for the loader's city at the same level.
		OfflineMapManager.onMallDownloaded(loader.loader,
				loader.city, loader.callback, loader.round, loader.level);
	}
}

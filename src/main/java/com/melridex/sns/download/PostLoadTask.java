/*
 * Resets the loader's ShareTask and loads the query of the server at its current index, which
 * onError has already advanced.
 */
package com.melridex.sns.download;

final class PostLoadTask implements Runnable {
	final ItemLoader loader;
	
	PostLoadTask(ItemLoader l) {
		loader = l;
	}
	
	@Override
	public final void run() {
		loader.group.reset();
		loader.group.load(loader.group.getServers().get(loader.index).query);
	}
}

/*
 * Runs a RequestTask's network fetch on its own HandlerThread and stores the result code in the
 * owner. Then, only if the thread that called load is still alive and has a looper, it posts
 * ResultPoster to that looper and quits the fetch thread.
 */
package com.melridex.mbsmap;

import android.os.Handler;
import android.os.HandlerThread;

final class ConnectionTask implements Runnable {

	private HandlerThread handlerThread = null;

	final RequestTask owner;

	ConnectionTask(RequestTask task) {
		this.owner = task;
	}

	public final void setThread(HandlerThread thread) {
		handlerThread = thread;
	}

	@Override
	public final void run() {
		owner.resultCode = owner.fetchFromNetwork(owner.url);

		if (owner.workerThread != null && owner.workerThread.isAlive()) {
			if (owner.workerLooper != null) {
				Handler handler = new Handler(owner.workerLooper);

				handler.post(new ResultPoster(this));
				HandlerThread hthread = handlerThread;
				hthread.getLooper().quit();
			}
		}
	}

}

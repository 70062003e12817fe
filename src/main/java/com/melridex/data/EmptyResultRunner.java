/*
 * Runnable that hands an empty string to the callback's task, which deliverResult treats as a
 * failed load.
 */
package com.melridex.data;

final class EmptyResultRunner implements Runnable {

	final SquareTaskCallback callback;
	
	EmptyResultRunner(SquareTaskCallback callback) {
		this.callback = callback;
	}
	
	public final void run() {
		callback.task.deliverResult("");
	}
	
}

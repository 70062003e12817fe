/*
 * Runnable that carries a response string and passes it to the callback's task deliverResult when
 * run.
 */
package com.melridex.data;

final class ResultRunner implements Runnable {

	final SquareTaskCallback callback;
	private final String result;

	ResultRunner(SquareTaskCallback callback, String result) {
		this.callback = callback;
		this.result = result;
	}
	
	public final void run() {
		callback.task.deliverResult(result);
	}

}

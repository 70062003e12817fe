/*
 * Dismisses the given ProgressDialog when run; a null dialog makes it a no-op.
 */
package com.melridex.layout;

/**
 * 关闭进度框
 */
public final class DismissRunnable implements Runnable {
	ProgressDialog pDialog = null;
	/**
	 * @param pDialog 
	 */
	DismissRunnable(ProgressDialog pDialog) {
		this.pDialog = pDialog;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}
}

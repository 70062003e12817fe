/*
 * Sends one edited value in the background and reports the outcome with a short toast. Mode 1 goes
 * to RequestBuilder.setTargetValue and any other mode goes to setObjectValue, and each gets kind,
 * extra and value.
 */
package com.melridex.sns.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melridex.mbsmap.R;
import com.melridex.mbsmap.RequestBuilder;

final class UploadTask extends
		AsyncTask<Object, Integer, Boolean> {
	private Context context;
	private int mode;
	private String kind;
	private String extra;
	private String value;

	public UploadTask(Context ctx, int ty, String ky, String ex,
			String vl) {
		this.context = ctx;
		this.mode = ty;
		this.kind = ky;
		this.extra = ex;
		this.value = vl;
	}

	protected final Boolean doInBackground(Object... params) {
		return this.mode == 1 ? RequestBuilder.setTargetValue(
				this.kind, this.extra, this.value) : RequestBuilder
				.setObjectValue(this.kind, this.extra, this.value);
	}

	protected final void onPostExecute(Boolean result) {
		// The spinner shown by SubmitClickListener is closed before the toast, whatever the
		// request's outcome.
		if (DialogManager.progressDialog != null) {
			DialogManager.progressDialog.dismiss();
		}
		if (result.booleanValue()) {
			Toast.makeText(this.context,
					this.context.getString(R.string.sdk_submit_success), 0)
					.show();
		} else
			Toast.makeText(this.context,
					this.context.getString(R.string.sdk_submit_failed), 0)
					.show();
	}
}

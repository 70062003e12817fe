/*
 * Handles the input dialog's OK button. It closes the shared dialog, shows a progress spinner in
 * DialogManager.progressDialog, and starts an UploadTask with the stored mode, key and field name
 * plus the typed text.
 */
package com.melridex.sns.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melridex.layout.ProgressDialog;
import com.melridex.mbsmap.R;

final class SubmitClickListener implements View.OnClickListener {
	private final boolean hasInput;
	private final EditText inputField;
	private final Context context;
	/**
	 * Holds the mode from showInputDialog (1 from the menu, 2 from the alert), which UploadTask
	 * uses to choose its request.
	 */
	private final int snsType;
	private final String action;
	private final String message;

	SubmitClickListener(boolean needContent, EditText inputField,
			Context context, int snsType, String action, String message) {
		this.hasInput = needContent;
		this.inputField = inputField;
		this.context = context;
		this.snsType = snsType;
		this.action = action;
		this.message = message;
	}

	public final void onClick(View clickedView) {
		if (this.hasInput) {
			String msg = this.inputField.getText().toString();
			// With an empty field the dialog stays open and nothing is sent.
			if (!TextUtils.isEmpty(msg)) {
				DialogManager.inputDialog.dismiss();
				DialogManager.inputDialog = null;
				DialogManager.progressDialog = ProgressDialog.show(this.context, null, null, true,
						false);
				new UploadTask(this.context, this.snsType, this.action,
						this.message, msg).execute(new Integer[0]);
			}
		} else {
			DialogManager.inputDialog.dismiss();
			DialogManager.inputDialog = null;
			DialogManager.progressDialog = ProgressDialog.show(this.context, null, this.context
					.getResources().getString(R.string.sdk_uploading), true,
					false);
			new UploadTask(this.context, this.snsType, this.action,
					this.message, null).execute(new Integer[0]);
		}
	}
}

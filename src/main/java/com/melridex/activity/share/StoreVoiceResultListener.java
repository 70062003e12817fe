/*
 * Turns speech recognizer output into search box text. Only the last result in each batch is read,
 * and its text is parsed as JSON. When its "sn" field is 1, the first candidate "w" of each "ws"
 * entry is joined in order and cleaned. A non-empty result replaces the search box text, and
 * voiceDialog is dismissed either way. Malformed JSON is printed and otherwise ignored.
 */
package com.melridex.activity.share;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StoreVoiceResultListener implements RecognizerDialogListener {

	final StoreListActivity activity;

	StoreVoiceResultListener(StoreListActivity storeListActivity) {
		this.activity = storeListActivity;
	}

	@Override
	public final void onEnd(SpeechError error) {
	}

	@Override
	public final void onResults(ArrayList results, boolean isLast) {
		if (results.size() == 0) {
		} else {
			// Only the last result of the batch is used; earlier entries are ignored.
			String text = ((RecognizerResult) results.get(results
					.size() - 1)).text.toString();
			if ("".equals(text)) {
			} else {
				try {
					JSONObject jsonObject = new JSONObject(text);
					// A result whose sn is not 1 leaves both the search box and voiceDialog
					// untouched.
					if (jsonObject.getInt("sn") != 1) {
					} else {
						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("ws"));
						int i = 0;
						String result = "";
						while (i < jsonArray.length()) {
							// Only cw[0] of each ws entry counts. For example, entries whose first
							// w values are "a" and "b" give "ab".
							result = new StringBuilder(String.valueOf(result))
									.append(
											jsonArray
													.getJSONObject(i)
													.getJSONArray("cw").getJSONObject(0)
													.getString("w")).toString();
							i++;
						}
						// Each replace removes its substring everywhere. For example, "a。b null"
						// becomes "ab".
						result = result.replace("。", "").replace(",", "")
								.replace(" ", "").replace("null", "");
						if ("".equals(result)) {
						} else {
							// The box is emptied before the new text is set, so watchers see a
							// change even when result equals the current text.
							this.activity.searchEdit.setText("");
							this.activity.searchEdit.setText(result);
							this.activity.searchEdit.setSelection(result.length());
						}
						this.activity.voiceDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

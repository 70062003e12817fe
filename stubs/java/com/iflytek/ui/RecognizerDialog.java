/*
 * Stand-in for the speech SDK's recognizer dialog: the words are typed instead of spoken. OK hands
 * them to the listener as one last result in the SDK's plain-result JSON
 * ({"sn":1,"ws":[{"cw":[{"w":words}]}]}), then ends with no error.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {

	private final EditText words;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("语音输入");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		words = new EditText(context);
		words.setHint("请输入要说的话");
		layout.addView(words);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deliver(words.getText().toString());
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** Typed words need no recognition engine. */
	public void setEngine(String engine, String params, String grammar) {
	}

	/** Typed words are not recorded. */
	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	/** Each showing starts a new recognition with an empty box. */
	@Override
	protected void onStart() {
		super.onStart();
		words.setText("");
	}

	private void deliver(String text) {
		RecognizerResult result = new RecognizerResult();
		try {
			JSONObject word = new JSONObject().put("w", text);
			JSONObject segment = new JSONObject().put("cw", new JSONArray().put(word));
			result.text = new JSONObject().put("sn", 1).put("ws", new JSONArray().put(segment)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		results.add(result);
		if (listener != null) {
			listener.onResults(results, true);
			listener.onEnd(null);
		}
	}
}

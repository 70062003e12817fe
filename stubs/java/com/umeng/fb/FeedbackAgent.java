/*
 * Stand-in for the feedback SDK: its screen is a plain dialog with a text box and a send button;
 * what is sent is kept in SENT (for the tests to read).
 */
package com.umeng.fb;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedbackAgent {

	/** The feedback texts sent so far, oldest first. */
	public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

	private FeedbackAgent() {
	}

	/** Called before the screen opens; the stand-in has nothing to bring up to date. */
	public static void sync() {
	}

	public static void openFeedback(Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("意见反馈");
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(activity);
		text.setHint("请输入您的意见");
		layout.addView(text);
		Button send = new Button(activity);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SENT.add(text.getText().toString());
				dialog.dismiss();
			}
		});
		layout.addView(send);
		dialog.setContentView(layout);
		dialog.show();
	}
}

/*
 * Runs the venue edit flow through static dialogs that the click listeners in this package share.
 * showMenu opens a menu whose rows call showInputDialog with mode 1 and menuText. The error
 * alert's rows go through AlertClickListener and use mode 2 and alertText, which setAlertText
 * fills. showInputDialog attaches a SubmitClickListener that starts an UploadTask and keeps its
 * spinner in progressDialog, which UploadTask dismisses when the request ends. The cancel and
 * submit listeners set inputDialog to null after closing it.
 */
package com.melridex.sns.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melridex.layout.ProgressDialog;
import com.melridex.mbsmap.R;

import java.util.HashMap;

public final class DialogManager {
	static Dialog inputDialog = null;
	static Dialog menuDialog;
	static AlertDialog alertDialog;
	static ProgressDialog progressDialog;
	private static View.OnClickListener menuClickListener = new MenuClickListener();
	public static View.OnClickListener alertClickListener = new AlertClickListener();
	static String menuText;
	static String alertText;

	public static void showMenu(Activity activity, String shopType) {
		// A null shopType shows nothing and leaves menuText unchanged.
		if (shopType != null) {
			menuText = shopType;
			HashMap<Integer, View.OnClickListener> listeners = new HashMap<Integer, View.OnClickListener>();
			// The close row is mapped too, so createDialog gives it a dismiss handler instead of
			// menuClickListener.
			listeners.put(R.id.sdk_menu_close, menuClickListener);
			listeners.put(R.id.sdk_menu_destroy, menuClickListener);
			listeners.put(R.id.sdk_menu_setname, menuClickListener);
			listeners.put(R.id.sdk_menu_settel, menuClickListener);
			listeners.put(R.id.sdk_menu_setlogo, menuClickListener);

			menuDialog = UiUtils.createDialog(activity, R.layout.sdk_menu_dialog,
					null, listeners);
			menuDialog.show();
			// The width is fixed at 275 dp, converted with dip2px, and the height wraps the
			// content.
			menuDialog.getWindow().setLayout(
					DisplayUtils.dip2px(activity, 275),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public static void setAlertDialog(AlertDialog dialog) {
		alertDialog = dialog;
	}

	/**
	 * Reuses inputDialog while it is still showing, otherwise creates a new one; the content is set again
	 * on every call. When needContent is false, the text field is hidden.
	 */
	public static void showInputDialog(Context context, int id, String text,
			final String field, boolean needContent, String msgContent) {
		// A dialog that was dismissed is replaced; one still on screen is reused and filled again.
		if (inputDialog == null || !inputDialog.isShowing()) {
			inputDialog = new Dialog(context, R.style.SdkMenuDialog);
		}

		inputDialog.show();
		// Setting the layout again replaces the views, so the listeners below are attached anew on
		// every call.
		inputDialog.setContentView(R.layout.sdk_input_dialog);

		final FrameLayout contentLayout = (FrameLayout) inputDialog
				.findViewById(R.id.sdk_input_layout);
		final EditText contentField = (EditText) inputDialog
				.findViewById(R.id.sdk_input_content);

		contentField.setOnFocusChangeListener(new FocusShowKeyboardListener(context));

		if (!needContent) {
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			contentField.setHint(msgContent);
			contentField.setFocusableInTouchMode(true);
			contentField.setFocusable(true);
			contentField.requestFocus();
			// Only the "tel" field switches the keyboard to phone input; field must not be null
			// whenever needContent is true.
			if (field.equals("tel")) {
				contentField.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			inputDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			InputMethodManager localInputMethodManager = (InputMethodManager) context
					.getSystemService("input_method");
			localInputMethodManager.showSoftInput(contentField, 0);
			localInputMethodManager.toggleSoftInput(0, 2);
		}

		// The submit listener receives id as its mode, text as the target key and field as the
		// field name, in the order UploadTask expects.
		inputDialog.findViewById(R.id.sdk_input_ok).setOnClickListener(
				new SubmitClickListener(needContent, contentField, context, id,
						text, field));
		inputDialog.findViewById(R.id.sdk_input_cancel).setOnClickListener(
				new CancelClickListener());

	}

	public static void setAlertText(String tag) {
		alertText = tag;
	}
}

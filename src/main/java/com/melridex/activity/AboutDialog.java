/*
 * Builds the About screen's disclaimer dialog with a translucent style and fills its text view
 * from a string resource when the dialog is created.
 */
package com.melridex.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melridex.R;

/**
 * 免责声明对话框
 */
final class AboutDialog extends Dialog {
   final AboutActivity activity;

   public AboutDialog(AboutActivity activity, Context context) {
      super(context, R.style.Translucent_Dialog);
      this.activity = activity;
      setContentView(R.layout.disclaimer_dialog);

      TextView textview = (TextView) findViewById(R.id.disclaimer_content);
      // Two full-width spaces go before the resource text to indent the first line of the
      // disclaimer.
      textview.setText("　　" + activity.getString(R.string.disclaimer_contents));
   }
}

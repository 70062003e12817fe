package com.melridex.activity;

import android.view.View;

import com.umeng.fb.a_2;

final class AboutFeedbackClickListener implements View.OnClickListener {
   final AboutActivity activity;

   AboutFeedbackClickListener(AboutActivity activity) {
      this.activity = activity;
   }

   /**
    * Calls a_2.b() and then a_2.a with this activity.
    */
   @Override
   public void onClick(View view) {
      a_2.b();
      a_2.a(activity);
   }
}

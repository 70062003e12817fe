package com.melridex.activity;

import android.view.View;

import com.umeng.fb.FeedbackAgent;

final class AboutFeedbackClickListener implements View.OnClickListener {
   final AboutActivity activity;

   AboutFeedbackClickListener(AboutActivity activity) {
      this.activity = activity;
   }

   /**
    * Calls FeedbackAgent.sync() and then opens the feedback screen over this activity.
    */
   @Override
   public void onClick(View view) {
      FeedbackAgent.sync();
      FeedbackAgent.openFeedback(activity);
   }
}

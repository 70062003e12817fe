package com.melridex.activity;

import android.os.AsyncTask;

import com.melridex.model2.ActivityInfo;

/**
 * Fetches a promotion's detail in the background, then hands it, possibly null, to the screen.
 */
final class CoupleNewsLoadTask extends AsyncTask<String, Integer, ActivityInfo> {
   final CoupleNewsActivity activity;

   CoupleNewsLoadTask(CoupleNewsActivity activity) {
      this.activity = activity;
   }

   @Override
   protected ActivityInfo doInBackground(String... params) {
      return activity.fetchData(params[0]);
   }

   @Override
   protected void onPostExecute(ActivityInfo info) {
      activity.show(info);
   }
}

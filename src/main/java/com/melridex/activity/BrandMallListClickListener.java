/*
 * Opens the mall list screen for the current brand and passes the activity's extra list as the
 * data extra.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.MelridexApp;
import com.melridex.activity.share.MallListActivity;

final class BrandMallListClickListener implements View.OnClickListener {
   final BrandDetailActivity activity;

   BrandMallListClickListener(BrandDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent();
      intent.setClass(activity.context, MallListActivity.class);
      intent.putExtra("data", activity.extraList);
      // MallType 0 and a title are sent as extras. The title joins the activity's sinaToken, a
      // dash and the application's district, for example "X-Y".
      intent.putExtra("MallType", 0);
      MelridexApp app = (MelridexApp) activity.getApplication();
      intent.putExtra("title", activity.sinaToken + "-" + app.getDistrict());
      activity.startActivity(intent);
   }
}

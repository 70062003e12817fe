/*
 * Receives the string result of an About-screen share, closes the loading dialog and opens Weibo
 * with a link made of a base URL resource plus that result.
 */
package com.melridex.activity;

import android.text.TextUtils;

import com.melridex.R;

import com.melridex.sns.utils.StringCallback;
import com.melridex.sns.utils.WeiboLauncher;

final class AboutShareCallback implements StringCallback {
   final AboutActivity activity;

   AboutShareCallback(AboutActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onResult(String result) {
      if (activity.loadingDialog != null) {
         activity.loadingDialog.dismiss();
         // Nulling the field keeps a later result from dismissing the same dialog again.
         activity.loadingDialog = null;
      }

      activity.wechatUrl = activity.context
            .getString(R.string.wechat_share_url);
      // TextUtils.isEmpty is also true for null, so a null or empty result appends a fixed string
      // resource instead.
      if (TextUtils.isEmpty(result)) {
         activity.wechatUrl = activity.wechatUrl
               + activity.context.getString(R.string.capital_killing_mood);
      } else {
         activity.wechatUrl = activity.wechatUrl + result;
      }
      WeiboLauncher.launchWeibo(activity.context,
            1, activity.wechatUrl, null);
   }
}

/*
 * Shares from the About screen to WeChat. It registers the WeChat API with the application when
 * there is no API object or no registration yet, and closes the share dialog at the end.
 */
package com.melridex.activity;

import android.app.Activity;
import android.view.View;

import com.melridex.MelridexApp;

/**
 * 点击微信图标分享到微信
 */
final class AboutLoginClickListener implements View.OnClickListener {
   final AboutActivity activity;

   AboutLoginClickListener(AboutActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      MelridexApp app = (MelridexApp) ((Activity) activity.context)
            .getApplication();
      activity.wxApi = app.getWxApi();
      if (activity.wxApi == null || !app.isRegistered()) {
         app.setRegistered(AboutActivity.registerWeChat(activity));
         app.setWxApi(activity.wxApi);
      }

      activity.wechatShareInstalled = app.isRegistered();
      // A false return from shareToWeChat shows the install prompt. A true return while still
      // unregistered registers once more and shares a second time.
      if (!activity.shareToWeChat()) {
         AboutActivity.showWeChatInstallDialog(activity);
      } else {
         if (!activity.wechatShareInstalled) {
            app.setRegistered(AboutActivity.registerWeChat(activity));
            app.setWxApi(activity.wxApi);
            activity.shareToWeChat();
         }
      }
      // Every path reaches this line, so the share dialog closes whether or not sharing worked.
      activity.shareDialog.dismiss();
   }
}

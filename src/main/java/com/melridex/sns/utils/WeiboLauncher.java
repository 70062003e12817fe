/*
 * Opens the post screen for a social network, passing the given text and image URI as intent
 * extras.
 */
package com.melridex.sns.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melridex.sns.sina.NewSinaWeibo;

public final class WeiboLauncher
{
  public static void launchWeibo(Context context, int snsType, String content, String bitmapUri)
  {
    Intent intent = new Intent();
    switch (snsType)
    {
      // Only type 1 sets a target, NewSinaWeibo; other values leave the intent without a class.
      case 1:
      intent.setClass(context, NewSinaWeibo.class);
      break;
    }
    // Extras are added only for a non-null image URI and for non-empty content.
    if (bitmapUri != null) {
      intent.putExtra("indoorBitmapUri", bitmapUri);
    }
    String outTitle = null;
    if (!TextUtils.isEmpty(null)) {
      intent.putExtra("tag_weibo_title", outTitle);
    }
    if (!TextUtils.isEmpty(content)) {
      intent.putExtra("tag_weibo_content", content);
    }
    String atText = null;
    if (!TextUtils.isEmpty(null)) {
      intent.putExtra("tag_weibo_at", atText);
    }
    context.startActivity(intent);
  }
}

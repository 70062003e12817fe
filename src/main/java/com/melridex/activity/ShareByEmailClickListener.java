/*
 * Shares the current mall by mail on click. A SENDTO intent carries the shop name as its subject
 * and the shop note as its body and is offered through a system chooser. The dialog that held the
 * option is then cancelled.
 */
package com.melridex.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ShareByEmailClickListener
  implements View.OnClickListener
{
  final MallDetailActivity activity;

  ShareByEmailClickListener(MallDetailActivity paramMallDetailActivity)
  {
    this.activity = paramMallDetailActivity;
  }

  @Override
  public final void onClick(View v)
  {
    Context localContext = this.activity;
    String str1 = this.activity.shopName;
    String str2 = this.activity.shopInfo.note;
    Intent localIntent = new Intent("android.intent.action.SENDTO");
    // Subject and body extras are added only when non-null. The body carries shopInfo.note.
    if (str1 != null)
      localIntent.putExtra("android.intent.extra.SUBJECT", str1);
    if (str2 != null)
      localIntent.putExtra("android.intent.extra.TEXT", str2);
    // Each setType call replaces the one before it, so the intent is sent with the type text/xml.
    localIntent.setType("plain/text");
    localIntent.setType("text/html");
    localIntent.setType("text/xml");
    localContext.startActivity(Intent.createChooser(localIntent, null));
    this.activity.dialog.cancel();
  }
}

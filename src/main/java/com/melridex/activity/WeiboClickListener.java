/*
 * Handles the Weibo button on MallDetailActivity. If MainActivity's shared mShareHelper is valid,
 * it opens SquareActivity with shopInfo.icon as "nm". Otherwise it adds the view from
 * shareByWeiboHelper to panelLayout and shows the panel.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.share.SquareActivity;

final class WeiboClickListener
  implements View.OnClickListener
{
  final MallDetailActivity activity;

  WeiboClickListener(MallDetailActivity paramMallDetailActivity)
  {
    this.activity = paramMallDetailActivity;
  }

  @Override
  public final void onClick(View v)
  {
    // The action type is recorded before either path, so it is set even when the panel is shown
    // instead of SquareActivity.
    this.activity.setActionType("weibo");
    if ((MainActivity.mShareHelper != null) && (MainActivity.mShareHelper.isValid()))
    {
      Intent localIntent = new Intent();
      localIntent.setClass(this.activity.context, SquareActivity.class);
      localIntent.putExtra("nm", this.activity.shopInfo.icon);
      this.activity.startActivity(localIntent);
    }
    else
    {
      View localView = this.activity.shareByWeiboHelper.createView();
      if (localView != null)
      {
        this.activity.panelLayout.addView(localView);
        this.activity.panelLayout.setVisibility(0);
      }
    }
  }
}

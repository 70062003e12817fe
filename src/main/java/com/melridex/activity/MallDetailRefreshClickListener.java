package com.melridex.activity;

import android.view.View;

/**
 * Forwards the click to MallDetailActivity.likeShop. The clicked view is ignored.
 */
final class MallDetailRefreshClickListener
  implements View.OnClickListener
{
  final MallDetailActivity activity;

  MallDetailRefreshClickListener(MallDetailActivity paramMallDetailActivity)
  {
    this.activity = paramMallDetailActivity;
  }

  @Override
  public final void onClick(View v)
  {
    MallDetailActivity.likeShop(this.activity);
  }
}

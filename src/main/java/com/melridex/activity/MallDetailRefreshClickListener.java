package com.melridex.activity;

import android.view.View;

/**
 * Forwards the click to MallDetailActivity.access$1800. The clicked view is ignored.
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
    MallDetailActivity.access$1800(this.activity);
  }
}

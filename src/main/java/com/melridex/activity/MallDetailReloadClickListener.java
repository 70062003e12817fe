package com.melridex.activity;

import android.view.View;

/**
 * Forwards the click to MallDetailActivity.showMapAppChooser. The clicked view is ignored.
 */
final class MallDetailReloadClickListener
  implements View.OnClickListener
{
  final MallDetailActivity activity;

  MallDetailReloadClickListener(MallDetailActivity paramMallDetailActivity)
  {
    this.activity = paramMallDetailActivity;
  }

  @Override
  public final void onClick(View v)
  {
    MallDetailActivity.showMapAppChooser(this.activity);
  }
}

package com.melridex.activity;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  final MallDetailActivity activity;

  CloseClickListener(MallDetailActivity paramMallDetailActivity)
  {
    this.activity = paramMallDetailActivity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.finish();
    // Called right after finish so these animations replace the default closing transition.
    this.activity.overridePendingTransition(2130968577, 2130968583);
  }
}

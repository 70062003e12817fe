/*
 * On click, opens MallDetailActivity's share dialog for the activity's shopId, read at the moment
 * of the click.
 */
package com.melridex.activity;

import android.view.View;

final class MallDetailSortClickListener
  implements View.OnClickListener
{
  final MallDetailActivity activity;

  MallDetailSortClickListener(MallDetailActivity paramMallDetailActivity)
  {
    this.activity = paramMallDetailActivity;
  }

  @Override
  public final void onClick(View v)
  {
    MallDetailActivity.showShareDialog(this.activity, this.activity.shopId);
  }
}

package com.melridex.activity;

import com.melridex.R;

/**
 * Hides view R.id.mall_detail_layout_error and closes the dialog with unusedText, which must be set before this is
 * posted.
 */
final class ShowLoadFailRunnable
  implements Runnable
{
  final MallDetailLoadCallback callback;

  ShowLoadFailRunnable(MallDetailLoadCallback paramMallDetailLoadCallback)
  {
    this.callback = paramMallDetailLoadCallback;
  }

  @Override
  public final void run()
  {
    this.callback.activity.findViewById(R.id.mall_detail_layout_error).setVisibility(8);
    if (this.callback.activity.progressDialog != null)
      this.callback.activity.progressDialog.dismissDialogOnFail(this.callback.activity.unusedText);
  }
}

package com.melridex.activity;

import android.view.View;

import com.melridex.sns.utils.ClipboardUtils;

final class CopyTextClickListener
  implements View.OnClickListener
{
  final MallDetailActivity activity;

  CopyTextClickListener(MallDetailActivity paramMallDetailActivity)
  {
    this.activity = paramMallDetailActivity;
  }

  @Override
  public final void onClick(View v)
  {
    // Copies shopInfo.note to the clipboard, then closes the dialog that offered the option.
    ClipboardUtils.copyText(this.activity, this.activity.shopInfo.note);
    this.activity.dialog.cancel();
  }
}

/*
 * Handles follow results on the thread whose looper it was created on. Every message first closes
 * the progress dialog and clears its field. A what of 10 then either flips isFollowed and swaps
 * the follow icon on success, or shows a long failure toast.
 */
package com.melridex.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import com.melridex.R;

final class MallDetailHandler
  extends Handler
{
  final MallDetailActivity activity;

  MallDetailHandler(MallDetailActivity paramMallDetailActivity)
  {
    this.activity = paramMallDetailActivity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    if (this.activity.progressDialog != null)
    {
      this.activity.progressDialog.dismiss();
      MallDetailActivity.clearProgressDialog(this.activity);
    }
    switch (msg.what)
    {
    // result of a follow request; obj tells whether it succeeded
    case 10:
      if (((Boolean)msg.obj).booleanValue())
      {
        // The state flips only after a successful request, so before this line isFollowed still
        // holds the state from before the request.
        this.activity.isFollowed = !this.activity.isFollowed;
        if (this.activity.isFollowed)
        {
          this.activity.backImage.setImageResource(R.drawable.btn_focused);
          break;
        }
        this.activity.backImage.setImageResource(R.drawable.btn_unfocused);
        break;
      }
      // On failure isFollowed is left unchanged. True therefore means that unfollowing failed, and
      // false means that following failed.
      if (this.activity.isFollowed)
      {
        Toast.makeText(this.activity, this.activity.getString(R.string.focus_cancel_failure), 1).show();
        break;
      }
      Toast.makeText(this.activity, this.activity.getString(R.string.focus_set_failure), 1).show();
      break;
    default:
      break;
    }
  }
}

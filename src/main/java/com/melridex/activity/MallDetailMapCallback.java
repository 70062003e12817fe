/*
 * Reports the outcome of a follow request to MallDetailActivity's handler as a what-10 message
 * holding Boolean true or false. Only onKey with "DoFocus" reports success, and only onError
 * reports failure. A null document shows the error_online toast instead, and the other callbacks
 * send nothing.
 */
package com.melridex.activity;

import android.os.Message;
import android.widget.Toast;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;

import org.w3c.dom.Document;
import com.melridex.R;

/**
 * Every callback ends by calling MallDetailActivity.resetFocusRequested, so that step runs on success,
 * error and empty results alike.
 */
public final class MallDetailMapCallback
  implements ResultListener
{
  final MallDetailActivity activity;

  public MallDetailMapCallback(MallDetailActivity paramMallDetailActivity)
  {
    this.activity = paramMallDetailActivity;
  }

  @Override
  public final void onDocument(Document paramDocument, String paramString)
  {
    // A null document shows a short toast and sends no message.
    if (paramDocument == null)
    {
      String str = this.activity.getResources().getString(R.string.error_online);
      Toast.makeText(this.activity, str, 0).show();
      MallDetailActivity.resetFocusRequested(this.activity);
    }
    else
    {
      if (paramString != null)
        paramString.equals("DoFocus");
      MallDetailActivity.resetFocusRequested(this.activity);
    }
  }

  @Override
  public final void onError(String paramString, ErrorCode paramErrorCode)
  {
    MallDetailActivity.resetFocusRequested(this.activity);
    // what 10 with Boolean false in obj is the form that MallDetailHandler's case 10 reads as a
    // failed follow request.
    Message localMessage = new Message();
    localMessage.what = 10;
    localMessage.obj = Boolean.valueOf(false);
    this.activity.handler.sendMessage(localMessage);
  }

  @Override
  public final void onKey(String paramString)
  {
    // Any other key, including null, sends no message but still resets the flag below.
    if ((paramString != null) && (paramString.equals("DoFocus")))
    {
      Message localMessage = new Message();
      localMessage.what = 10;
      localMessage.obj = Boolean.valueOf(true);
      this.activity.handler.sendMessage(localMessage);
    }
    MallDetailActivity.resetFocusRequested(this.activity);
  }

  @Override
  public final void onStream()
  {
    MallDetailActivity.resetFocusRequested(this.activity);
  }

  @Override
  public final void onText(String paramString1, String paramString2)
  {
    if (paramString2 != null)
      paramString2.equals("DoFocus");
    MallDetailActivity.resetFocusRequested(this.activity);
  }
}

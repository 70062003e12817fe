/*
 * Passes download callbacks to OffLineMapActivity's UI thread. onProgress posts a
 * CityListResultRunnable that carries the result code, and onStart posts a
 * CityListSuccessRunnable.
 */
package com.melridex.activity;

import android.app.Activity;

import com.melridex.sns.download.ProgressCallback;

final class CityListCallback
  implements ProgressCallback
{
  final OffLineMapActivity activity;

  CityListCallback(OffLineMapActivity paramOffLineMapActivity)
  {
    this.activity = paramOffLineMapActivity;
  }

  /**
   * The activity's context must be an Activity, because it is cast to reach runOnUiThread.
   */
  @Override
  public final void onProgress(int result)
  {
    ((Activity)this.activity.context).runOnUiThread(new CityListResultRunnable(this, result));
  }

  @Override
  public final void onStart()
  {
    ((Activity)this.activity.context).runOnUiThread(new CityListSuccessRunnable(this));
  }
}

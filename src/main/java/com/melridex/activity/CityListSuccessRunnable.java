/*
 * Runs when CityListCallback.onStart fires. On the UI thread it dismisses OffLineMapActivity's
 * progress dialog and refreshes only the second list from downloadManager's active tasks, leaving
 * the ready-task list as it is.
 */
package com.melridex.activity;

import com.melridex.sns.download.ShareListAdapter;
import com.melridex.sns.utils.UiUtils;

final class CityListSuccessRunnable
  implements Runnable
{
  final CityListCallback callback;

  CityListSuccessRunnable(CityListCallback paramCityListCallback)
  {
    this.callback = paramCityListCallback;
  }

  @Override
  public final void run()
  {
    if (this.callback.activity.progressDialog != null)
      this.callback.activity.progressDialog.dismiss();
    if (OffLineMapActivity.downloadManager != null)
    {
      // When the active tasks are null or empty, adapter2 is left alone and only emptyView2 is
      // hidden.
      if ((OffLineMapActivity.downloadManager.getActiveTasks() != null) && (OffLineMapActivity.downloadManager.getActiveTasks().size() > 0))
      {
        // The first run creates adapter2 with type 2 and attaches it. Later runs replace its items
        // and call notifyDataSetChanged.
        if (this.callback.activity.adapter2 == null)
        {
          this.callback.activity.adapter2 = new ShareListAdapter(this.callback.activity.context, 2, OffLineMapActivity.downloadManager.getActiveTasks(), this.callback.activity);
          this.callback.activity.listView2.setAdapter(this.callback.activity.adapter2);
        }
        else
        {
          this.callback.activity.adapter2.items = OffLineMapActivity.downloadManager.getActiveTasks();
          this.callback.activity.adapter2.notifyDataSetChanged();
        }
        this.callback.activity.emptyView2.setVisibility(0);
        UiUtils.fitListViewHeight(this.callback.activity.listView2, this.callback.activity.context);
      }
      else
      {
        this.callback.activity.emptyView2.setVisibility(8);
      }
    }
  }
}

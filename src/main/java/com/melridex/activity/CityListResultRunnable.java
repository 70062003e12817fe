/*
 * Refreshes OffLineMapActivity's two download lists on the UI thread after a city-list request. It
 * first dismisses the progress dialog. If the shared static downloadManager exists and the code is
 * 104, it rebinds list 1 to the ready tasks and list 2 to the active tasks. Any other code shows a
 * failure toast instead.
 */
package com.melridex.activity;

import android.widget.Toast;

import com.melridex.sns.download.ShareListAdapter;
import com.melridex.sns.utils.UiUtils;

final class CityListResultRunnable
  implements Runnable
{
  final CityListCallback callback;
  private final int resultCode;

  CityListResultRunnable(CityListCallback paramCityListCallback, int paramInt)
  {
    this.callback = paramCityListCallback;
    this.resultCode = paramInt;
  }

  @Override
  public final void run()
  {
    // The dialog is dismissed first, so it closes whatever the result, even when downloadManager
    // is null.
    if (this.callback.activity.progressDialog != null)
      this.callback.activity.progressDialog.dismiss();
    if (OffLineMapActivity.downloadManager != null)
    {
      if (this.resultCode == 104)
      {
        if ((OffLineMapActivity.downloadManager.getReadyTasks() != null) && (OffLineMapActivity.downloadManager.getReadyTasks().size() > 0))
        {
          // The adapter is created and attached only once. Later runs swap its items list and
          // notify it, so the ListView keeps the same adapter object.
          if (this.callback.activity.adapter1 == null)
          {
            this.callback.activity.adapter1 = new ShareListAdapter(this.callback.activity.context, 1, OffLineMapActivity.downloadManager.getReadyTasks(), this.callback.activity);
            this.callback.activity.listView1.setAdapter(this.callback.activity.adapter1);
          }
          else
          {
            this.callback.activity.adapter1.items = OffLineMapActivity.downloadManager.getReadyTasks();
            this.callback.activity.adapter1.notifyDataSetChanged();
          }
          // emptyView1 is shown when there are ready tasks and hidden (GONE) when the list is null
          // or empty.
          this.callback.activity.emptyView1.setVisibility(0);
          // fitListViewHeight is called only after the adapter holds the new items.
          UiUtils.fitListViewHeight(this.callback.activity.listView1, this.callback.activity.context);
        }
        else
        {
          this.callback.activity.emptyView1.setVisibility(8);
        }
        // List 2 follows the same steps, using the active tasks and adapter type 2.
        if ((OffLineMapActivity.downloadManager.getActiveTasks() != null) && (OffLineMapActivity.downloadManager.getActiveTasks().size() > 0))
        {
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
      else
      {
        Toast.makeText(this.callback.activity.context, "获取城市列表信息失败，请重试！", 0).show();
      }
    }
  }
}

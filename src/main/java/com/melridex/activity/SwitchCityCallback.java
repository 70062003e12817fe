/*
 * Receives the city list from the server for the city screen. A parsed list fills the city list,
 * closes the progress dialog with success and enables the side bar and search box. A parse failure
 * or a request error puts the failure text in pendingCity and posts dismissTask to the main
 * handler.
 */
package com.melridex.activity;

import android.view.View;

import org.w3c.dom.Document;

import com.melridex.R;
import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;

/**
 * 服务器返回数据监听器
 */
public final class SwitchCityCallback implements ResultListener {
    final SwitchCityActivity activity;

    public SwitchCityCallback(SwitchCityActivity activity) {
        this.activity = activity;
    }

    public void onStream() {
    }

    public void onKey(String result) {
    }

    @Override
    public final void onError(String task, ErrorCode error) {
        // pendingCity carries the failure text for the posted dismiss task, so it is set before
        // posting.
        activity.pendingCity = activity.getResources().getString(
                R.string.switch_city_get_list_fail);
        activity.mainHandler.post(activity.dismissTask);
    }

    public void onText(String task, String result) {
    }

    /**
     * 服务器返回城市列表
     */
    @Override
    public final void onDocument(Document doc, String task) {
        boolean result = activity.parseCityXml(doc);
        if (result) {
            if (activity.cities != null) {
                activity.setupCityList();
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismissDialogOnSuccess("获取数据成功！");
                }
                // Nulling loadingDialog stops later tasks that check it from dismissing the dialog
                // again.
                activity.loadingDialog = null;
            }
            // These run whenever parsing succeeds, even when cities is null.
            activity.sideBar.setVisibility(View.VISIBLE);
            activity.searchBox.setEnabled(true);
        } else {
            activity.pendingCity = activity.getResources().getString(
                    R.string.switch_city_get_list_fail);

            activity.mainHandler.post(activity.dismissTask);
        }
    }
}

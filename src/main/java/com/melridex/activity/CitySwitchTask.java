/*
 * Background task that makes the chosen city the application's current city, stores it and closes
 * the city screen. onPreExecute shows a progress dialog, and doInBackground fills a missing city
 * id, updates the application's city name and district, and saves the city. onPostExecute then
 * sets the activity result and finishes. The fields it reads (currentCity, lastCity and
 * loadingDialog) are set by the list and search listeners that start it.
 */
package com.melridex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.melridex.MelridexApp;
import com.melridex.activity.share.MallListActivity;
import com.melridex.layout.ProgressDialogHelper;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.ShapeInfo;

/**
 * 切换城市，完成后关闭切换城市页面
 */
public final class CitySwitchTask extends
        AsyncTask<String, Integer, Integer> {
    final SwitchCityActivity activity;

    public CitySwitchTask(SwitchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // A null or empty currentCity falls back to the id of the stored city.
        if ((this.activity.currentCity == null)
                || ("".equals(this.activity.currentCity))) {
            this.activity.currentCity = CityInfoStore.getInstance()
                    .getCity(this.activity.app.getApplicationContext()).id;
        }

        // Clearing the map data is posted to the UI handler, so it runs on the main thread rather
        // than on this worker thread.
        this.activity.uiHandler.post(new SwitchCityPostRunnable(this));


        MelridexApp app = (MelridexApp) this.activity.getApplication();
        // Without a picked city, the name and district are taken again from the stored city.
        if (this.activity.lastCity != null) {
            app.setCityName(this.activity.lastCity.id);
            app.setDistrict(this.activity.lastCity.name);
        } else {
            app.setCityName(CityInfoStore.getInstance()
                    .getCity(this.activity.app.getApplicationContext()).id);
            app.setDistrict(CityInfoStore.getInstance()
                    .getCity(this.activity.app.getApplicationContext()).name);
        }

        if (this.activity.lastCity != null) {
            // A missing stored city is replaced with a blank ShapeInfo, so the picked city has a
            // target to copy into before saving.
            if (CityInfoStore.getInstance().getCity(
                    this.activity.app.getApplicationContext()) == null) {
                CityInfoStore.getInstance().city = new ShapeInfo();
            }
            this.activity.lastCity.copyTo(CityInfoStore.getInstance().getCity(
                    this.activity.app.getApplicationContext()));
        }


        CityInfoStore.getInstance().saveCity(this.activity);

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Intent data = null;
        // The result intent targets the screen named in fromActivity; any other name leaves it
        // null.
        if (activity.fromActivity.equals("MainActivity")) {
            data = new Intent(activity, MainActivity.class);
        } else if (activity.fromActivity.equals("MallList")) {
            data = new Intent(activity, MallListActivity.class);
        }

        if (result == -1) {
            activity.pendingCity = "更新失败~";
            activity.mainHandler.post(activity.dismissTask);
            activity.setResult(Activity.RESULT_CANCELED, data);
        } else {
            // RESULT_OK is set only when a progress dialog exists, and finish runs on every path.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismissDialogOnSuccess("更新成功！");
                activity.setResult(Activity.RESULT_OK, data);
            }
        }

        activity.finish();
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog = ProgressDialogHelper.showProgressDialog(
                activity, null, null, 0, false);
        super.onPreExecute();
    }


}

/*
 * Lists offline map cities in two lists, downloaded and not downloaded, and passes each row action
 * to a static OfflineMapManager shared across instances. onCreate creates the manager if needed,
 * registers this activity and a CityListCallback with it, and resets currentIndex. It then asks
 * the manager to load the city list with the city from the DOWNLOAD_CITY extra. onResult posts UI
 * work to the main thread, and finish and onDestroy detach from and clean up around the manager,
 * which lives longer than the activity.
 */
package com.melridex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melridex.R;
import com.melridex.layout.ProgressDialog;
import com.melridex.publicf.Callback;
import com.melridex.sns.download.OfflineMapManager;
import com.melridex.sns.download.ProgressCallback;
import com.melridex.sns.download.ShareActionCallback;
import com.melridex.sns.download.ShareListAdapter;

public class OffLineMapActivity extends MenuAdapterActivity implements Callback, ShareActionCallback {
    /**
     * Static, so it outlives each activity; it may be null until the first onCreate, and the row
     * action methods depend on onCreate having run.
     */
    public static OfflineMapManager downloadManager;
    ProgressDialog progressDialog;
    Context context;
    private String cityName;
    private ProgressCallback downloadCallback = new CityListCallback(this);
    View emptyView1;
    View emptyView2;
    ListView listView1;
    ShareListAdapter adapter1;
    ListView listView2;
    ShareListAdapter adapter2;
    private View rootView;
    
    public static void start(Context context) {
    	setParentContext(context);
	}
    
    @Override
    public final void onShare(String cityName) {
        downloadManager.startDownload(cityName);
    }
    
    @Override
    final public void onResult(boolean refreshScreen) {
        // runOnUiThread makes the runnable run on the main thread, whichever thread reports the
        // result. true posts ShowLoadingRunnable (screen may sleep again) and false posts
        // HideLoadingRunnable (screen kept on).
        if (refreshScreen) {
            ((Activity) context).runOnUiThread(new ShowLoadingRunnable(this));
            return;
        }
        ((Activity) context).runOnUiThread(new HideLoadingRunnable(this));
    }
    
    @Override
    public final void onCancel(String cityName) {
        // A cancel goes to the manager's failure path for that city.
        downloadManager.onCityFailed(cityName);
    }
    
    @Override
    public final void onRetry(String cityName) {
        downloadManager.retryCity(cityName);
    }
    
    @Override
    public final void onDelete(String cityName) {
        downloadManager.startDownload(cityName);
    }

    @Override
    public void finish() {
        // These steps run before super.finish: first onResult(true), then the background
        // MapCleanupTask when a manager exists.
        onResult(true);
        if (downloadManager != null) {
            new MapCleanupTask(this).execute(0);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(3,R.layout.map_main_list,R.id.offline_map_content);
        rootView = super.getFooterView();
        
        this.context = this;
        this.progressDialog = ProgressDialog.show(this.context, null, null, true, false);
        // This is null when the intent carries no "DOWNLOAD_CITY" extra, and it is passed to
        // loadCityList as is.
        this.cityName = getIntent().getStringExtra("DOWNLOAD_CITY");
        
        this.emptyView1 = rootView.findViewById(R.id.downloadedCityLoading);
        this.emptyView2 = rootView.findViewById(R.id.unloadCityLoading);
        
        
        this.listView1 = ((ListView) rootView.findViewById(R.id.downloadedList));
        this.listView1.setCacheColorHint(this.context.getResources().getColor(R.color.unload_text_color));
        // Both loading views start hidden.
        this.emptyView1.setVisibility(View.GONE);
        
        this.listView2 = ((ListView) rootView.findViewById(R.id.loadList));
        this.listView2.setCacheColorHint(this.context.getResources().getColor(R.color.unload_text_color));
        this.emptyView2.setVisibility(View.GONE);
        
        if (downloadManager == null) {
            downloadManager = new OfflineMapManager();
        }
        // The manager gets two receivers: this activity for results through its listener field,
        // and the CityListCallback for progress through setListener.
        downloadManager.listener = this;
        downloadManager.setListener(this.downloadCallback);
        if (downloadManager == null) {
            downloadManager = new OfflineMapManager();
        }
        // Reset on every creation because the static manager may still hold the value from an
        // earlier instance.
        downloadManager.currentIndex = -1;
        downloadManager.loadCityList(this.cityName);
    }

    @Override
    protected void onDestroy() {
        if (downloadManager != null) {
            // Detaches from the static manager, which outlives this activity.
            downloadManager.clearListener();
        }
        super.onDestroy();
    }
}

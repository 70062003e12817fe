/*
 * Lets the user pick a city from a grouped, searchable list. onCreate builds the views, adds a
 * floating letter overlay to the window for the side bar and requests the city list document
 * through cityCallback. parseCityXml turns that document into (group id, ShapeInfo) pairs in
 * cities, and setupCityList binds them to a CityListAdapter with the selected city marked.
 * filterCityList narrows the adapter by the search text. The location broadcast receiver is
 * registered only between onResume and onPause, and the overlay lives from onCreate to onDestroy.
 */
package com.melridex.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.layout.CityListAdapter;
import com.melridex.layout.ProgressDialog;
import com.melridex.layout.ProgressDialogHelper;
import com.melridex.layout.SideBar;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.RequestTask;
import com.melridex.mbsmap.ShapeInfo;
import com.melridex.publicf.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SwitchCityActivity extends MBSActivity
{
    Handler uiHandler;
    Button closeButton;
    private ListView cityListView;
    SideBar sideBar;
    private WindowManager windowManager;
    private TextView floatingLetter;
    View headerView;
    TextView locationText;
    MelridexApp app;
    CityListAdapter cityAdapter = null;
    String currentCity = null;
    ShapeInfo lastCity = null;
    ProgressDialog loadingDialog = null;
    List cities = null;
    String pendingCity = null;
    private SwitchCityCallback cityCallback = new SwitchCityCallback(this);
    String fromActivity = null;
    ShapeInfo selectedCity = null;
    EditText searchBox = null;
    /**
     * Length of the previous non-empty search text, used to tell whether the text grew.
     */
    int lastSearchLength = 0;
    View.OnKeyListener searchKeyListener = new SwitchCityKeyListener(this);
    TextWatcher searchWatcher = new SwitchCitySearchWatcher(this);

    /**
     * Filters the city list by the current search text, or clears the filter when it is empty.
     */
    static void filterCityList(SwitchCityActivity activity)
    {
        // Empty text resets the filter. Otherwise the adapter receives the text and whether it is
        // longer than the previous one: going from "ab" to "abc" passes true, and deleting back to
        // "ab" passes false.
        String text = activity.searchBox.getText().toString();
        if ((text != null) && (text.length() != 0)) {
            int length = text.length();
            boolean longer = length > activity.lastSearchLength;
            if (text.equals(""))
                activity.lastSearchLength = 0;
            else
                activity.lastSearchLength = length;
            if (activity.cityAdapter != null)
                activity.cityAdapter.filter(text, longer);
        }
        else if (activity.cityAdapter != null) {
            activity.cityAdapter.resetFilter();
        }
    }

    /**
     * Expects cities to be filled by parseCityXml first. lastCity, when set, takes precedence over
     * the city kept in CityInfoStore as the adapter's selection.
     */
    final void setupCityList()
    {
        this.cityListView.setOnItemClickListener(this.cityClickListener);
        this.cityListView.setVerticalScrollBarEnabled(false);

        if (this.lastCity != null)
            this.selectedCity = this.lastCity;
        else {
            this.selectedCity = CityInfoStore.getInstance().getCity(this.app.getApplicationContext());
        }

        this.cityAdapter = new CityListAdapter(this, this.cities, this.selectedCity);
        this.cityListView.setAdapter(this.cityAdapter);
        this.sideBar.setListView(this.cityListView);
    }

    /**
     * Returns false for a null document. Parsing runs only while cities is empty; a filled list
     * returns true without reading the document, so the same entries are never added twice.
     */
    public final boolean parseCityXml(Document doc)
    {
        if (doc == null) {
            return false;
        }

        boolean result = false;
        if (this.cities == null) {
            this.cities = new ArrayList();
        }

        if (this.cities.size() <= 0)
        {
            result = false;
            try
            {
                Element root = doc.getDocumentElement();
                // A document without a root element leaves result false and adds nothing.
                if (root != null) {
                    NodeList grouplist = root.getElementsByTagName("group");
                    for (int i1 = 0; i1 < grouplist.getLength(); i1++) {
                        Element groupTag = (Element)grouplist.item(i1);
                        String groupId = groupTag.getAttribute("id");
                        NodeList citycodelist = groupTag.getElementsByTagName("citycode");
                        for (int j1 = 0; j1 < citycodelist.getLength(); j1++) {
                            Element citycodeTag = (Element)citycodelist.item(j1);
                            ShapeInfo cityInfo = new ShapeInfo();
                            // Each citycode element becomes a Pair of its group id and a
                            // ShapeInfo; lng goes into type and lat into value, as CityInfoStore
                            // keeps them.
                            cityInfo.id = citycodeTag.getAttribute("code");
                            cityInfo.name = citycodeTag.getAttribute("city");
                            cityInfo.type = citycodeTag.getAttribute("lng");
                            cityInfo.value = citycodeTag.getAttribute("lat");
                            String tmpSize = citycodeTag.getAttribute("mapsize");
                            // mapsize is parsed only when non-empty; otherwise scale keeps its
                            // default. A non-numeric value throws NumberFormatException, which the
                            // catch below absorbs; the method then returns false with the pairs
                            // parsed so far left in cities.
                            if (tmpSize != null && tmpSize.length() > 0) {
                                    cityInfo.scale = Float.valueOf(tmpSize);
                            }
                            Pair p = Pair.create(groupId, cityInfo);
                            this.cities.add(p);
                        }
                    }
                    // Returns true once all groups are read, including when there are none.
                    return true;
                }
            }
            catch (Exception e) {
            }
        }
        else {
            return true;
        }

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the hardware keyboard is hidden, the search box gives up focus.
        if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            this.searchBox.clearFocus();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN; it is applied before super.onCreate so the
        // keyboard stays hidden when the window opens.
        getWindow().setSoftInputMode(3);
        super.onCreate(savedInstanceState);
        this.app = ((MelridexApp)getApplication());

        setContentView(R.layout.switch_city_cover_layout);
        this.fromActivity = getIntent().getStringExtra("fromWhichActivity");
        this.closeButton = ((Button)findViewById(R.id.top_close));
        this.closeButton.setOnClickListener(closeClickListener);
        this.closeButton.setOnTouchListener(AppUtils.touchListener);
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.cityListView = ((ListView)findViewById(R.id.city_list));
        this.cityListView.setOnScrollListener(new CityListScrollListener(this));
        this.sideBar = ((SideBar)findViewById(R.id.sidrbar));
        this.floatingLetter = ((TextView)LayoutInflater.from(this).inflate(R.layout.floating_letter, null));
        this.headerView = LayoutInflater.from(this).inflate(R.layout.location_city, null);
        this.currentCity = this.app.getBuildingId();
        ((TextView)this.headerView.findViewById(R.id.location_city_from)).setText("GPS定位最近城市");
        TextView header = (TextView)this.headerView.findViewById(R.id.location_city_content);
        header.setClickable(true);
        header.setOnClickListener(new CitySearchClickListener(this));
        // The header shows the map id when it is non-empty, and otherwise a "locating" placeholder
        // text.
        if ((this.app.getMapId() != null) && (!this.app.getMapId().equals("")))
            header.setText(this.app.getMapId());
        else {
            header.setText("定位中...");
        }
        this.searchBox = ((EditText)findViewById(R.id.top_search));
        this.searchBox.setOnKeyListener(this.searchKeyListener);
        this.searchBox.addTextChangedListener(this.searchWatcher);
        this.searchBox.setEnabled(false);
        this.cityListView.addHeaderView(this.headerView);
        // The letter overlay starts invisible; the side bar receives it as its hint view.
        this.floatingLetter.setVisibility(4);
        this.windowManager = ((WindowManager)getSystemService("window"));
        // The overlay uses wrap-content size and application window type 2. Flags 24 are not
        // focusable (8) plus not touchable (16), so the overlay never takes focus or touches;
        // format -2 is transparent.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-2, -2, 2, 24, -2);
        this.windowManager.addView(this.floatingLetter, lp);
        this.sideBar.setHintView(this.floatingLetter);
        this.sideBar.setVisibility(8);
        this.loadingDialog = ProgressDialogHelper.showProgressDialog(this, null, null, 0, false);
        RequestTask mcn = new RequestTask(this.cityCallback);
        mcn.setCacheTimeout(172800);
        mcn.setSubDir("Y2l0eWxpc3Q");
        mcn.load("citycode?");
    }

    @Override
    protected void onDestroy() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }

        // Removes the overlay added to the window in onCreate; the two calls must stay paired.
        this.windowManager.removeView(this.floatingLetter);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back runs the close listener with a null view, then still passes the key to the
                // superclass.
                this.closeClickListener.onClick(null);
                break;
        }

        return super.onKeyDown(keyCode, paramKeyEvent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pairs with the registration in onResume, so location broadcasts reach this activity only
        // while it is in the foreground.
        unregisterReceiver(this.locationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        IntentFilter filter = new IntentFilter("melridex.broadcast.LocationAction");
        registerReceiver(this.locationReceiver, filter);
    }

    /**
     * Bound to the looper of the thread that constructs the activity; dismissTask below is a
     * SwitchCityFailRunnable built for this activity.
     */
    final Handler mainHandler = new Handler();
    final Runnable dismissTask = new SwitchCityFailRunnable(this);
    View.OnClickListener closeClickListener = new SwitchCityCloseListener(this);
    AdapterView.OnItemClickListener cityClickListener = new CityItemClickListener(this);
    private BroadcastReceiver locationReceiver = new CityNameReceiver(this);
}

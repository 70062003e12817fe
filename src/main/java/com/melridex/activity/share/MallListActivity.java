/*
 * Lists the places of one type for the current city, nearest first, with a search box and speech
 * input. The "MallType" extra picks the type; 0 means the caller passes the list as "data" with a
 * "title", otherwise the activity registers with MapDataManager, shows a progress dialog and calls
 * loadCity. The list is built at once when loadCity returns true, and later through onCodeReceived
 * when a "city,type" message matches; updateList copies MapDataManager's items, sortByDistance
 * orders them, and filterItems narrows or restores them as the search text changes. The
 * MapDataManager listener lives until onDestroy, the location receiver only between onResume and
 * onPause.
 */
package com.melridex.activity.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.activity.MainActivity;
import com.melridex.data.MapDataManager;
import com.melridex.layout.ProgressDialog;
import com.melridex.layout.ProgressDialogHelper;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MallDataListener;
import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ShapeInfo;
import com.melridex.publicf.AppUtils;
import com.melridex.publicf.InputUtils;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import com.melridex.R;

public class MallListActivity extends MBSActivity implements MallDataListener {
   MallListAdapter adapter;
   private Context context;
   ArrayList mallItems = null;
   ImageView speechButton;
   String cityName = null;
   ImageLoader imageLoader = null;
   EditText searchEdit = null;
   ProgressDialog progressDialog;
   ArrayList cachedItems = null;
   /**
    * filterItems and the back key restore the full list only when this is non-null.
    */
   ArrayList searchResults = null;
   public boolean refreshing = false;
   /**
    * Length of the last non-empty search text, used to tell whether the text has grown.
    */
   int lastSearchLength = 0;
   TextView emptyView = null;
   String errorMessage = null;
   /**
    * Replaced in loadData by the "MallType" extra; 801 is only the default, and 0 marks a
    * caller-supplied list.
    */
   int mallType = 801;
   /**
    * Shallow copy of a caller-supplied list, cloned again to restore it after filtering; stays
    * null when items come from MapDataManager.
    */
   ArrayList originalItems = null;
   private ListView listView;
   private TextView titleView;
   ImageView resetButton;
   View.OnClickListener speechClickListener = new ShowDialogClickListener(this);
   private final int defaultMode;
   View.OnClickListener clearListener;
   RecognizerDialog recognizerDialog;
   private RecognizerDialogListener speechListener;
   TextWatcher searchWatcher;
   View.OnClickListener backListener;
   AdapterView.OnItemClickListener itemClickListener;
   View.OnKeyListener searchKeyListener;
   /**
    * Created by the constructor with no Looper argument, so it posts to the thread that built the
    * activity; onDataLoaded uses it to run dismissRunnable there.
    */
   final Handler handler;
   final Runnable dismissRunnable;
   private BroadcastReceiver dataChangeReceiver;

   /**
    * Every listener, the handler and the receiver are created once per instance here, so initViews
    * can run again from onActivityResult and reattach the same objects.
    */
   public MallListActivity() {
      this.defaultMode = 0;
      this.clearListener = new ClearSearchClickListener(this);
      this.speechListener = new SpeechResultListener(this);
      this.searchWatcher = new SearchTextWatcher(this);
      this.backListener = new BackClickListener(this);
      this.itemClickListener = new ItemClickListener(this);
      this.searchKeyListener = new SearchKeyListener(this);
      Handler mainHandler = new Handler();
      this.handler = mainHandler;
      DismissDialogRunnable dismiss = new DismissDialogRunnable(this);
      this.dismissRunnable = dismiss;
      BroadcastReceiver receiver = new DataChangeReceiver(this);
      this.dataChangeReceiver = receiver;
   }

   private void initViews() {
      this.context = this;
      ListView list = (ListView)this.findViewById(R.id.malllist_layout_list_view);
      this.listView = list;
      AdapterView.OnItemClickListener onItemClick = this.itemClickListener;
      list.setOnItemClickListener(onItemClick);
      MallScrollListener onScroll = new MallScrollListener(this);
      list.setOnScrollListener(onScroll);
      EditText edit = (EditText)this.findViewById(R.id.malllist_layout_search_edit_view);
      this.searchEdit = edit;
      View.OnKeyListener onKey = this.searchKeyListener;
      edit.setOnKeyListener(onKey);
      EditText searchField = this.searchEdit;
      TextWatcher watcher = this.searchWatcher;
      // Removing the watcher before adding it keeps it attached only once when initViews runs a
      // second time.
      searchField.removeTextChangedListener(watcher);
      searchField.addTextChangedListener(watcher);
      TextView title = (TextView)this.findViewById(R.id.malllist_layout_navigation_title);
      this.titleView = title;
      ImageView speech = (ImageView)this.findViewById(R.id.sound_search_edit_layout_btn);
      this.speechButton = speech;
      View.OnClickListener onSpeechClick = this.speechClickListener;
      speech.setOnClickListener(onSpeechClick);
      ImageView reset = (ImageView)this.findViewById(R.id.cancel_btn);
      this.resetButton = reset;
      ResetClickListener onReset = new ResetClickListener(this);
      reset.setOnClickListener(onReset);
      Button finishButton = (Button)this.findViewById(R.id.malllist_layout_navigation_back_button);
      FinishClickListener onFinish = new FinishClickListener(this);
      finishButton.setOnClickListener(onFinish);
      View.OnTouchListener finishTouchListener = AppUtils.touchListener;
      finishButton.setOnTouchListener(finishTouchListener);
      Button mapButton = (Button)this.findViewById(R.id.map_layout_navigation_map_button);
      OpenMapClickListener onOpenMap = new OpenMapClickListener(this);
      mapButton.setOnClickListener(onOpenMap);
      View.OnTouchListener mapTouchListener = AppUtils.touchListener;
      mapButton.setOnTouchListener(mapTouchListener);
      ImageLoader loader = new ImageLoader();
      this.imageLoader = loader;
      loader.loadDefaultDrawable();
      TextView empty = (TextView)this.findViewById(R.id.mall_search_noitem_warning);
      this.emptyView = empty;
      empty.setVisibility(8);
   }

   /**
    * Picks the title and data source from the "MallType" extra: for a nonzero type the items come
    * from MapDataManager and the title is a type name plus the separator and district; for type 0
    * the items and title come from the intent.
    */
   private void loadData() {
      String typeName = this.getString(R.string.app_name);
      MelridexApp app = (MelridexApp)this.getApplication();
      String district = app.getDistrict();
      this.cityName = app.getCityName();
      if(district == null) {
         district = this.getString(R.string.beijing_text);
      }

      int type = this.getIntent().getIntExtra("MallType", 801);
      this.mallType = type;
      // Type 0 means the list is passed in by the caller
      if(type != 0) {
         int currentType = this.mallType;
         // Type 1 is titled 商场 (mall), 32 家居城 (home furnishing city), 512 火车站 (railway station)
         // and 256 飞机场 (airport); other types keep the app name.
         if(this.mallType == 1) {
            typeName = "商场";
         } else if(currentType == 32) {
            typeName = "家居城";
         } else if(currentType == 512) {
            typeName = "火车站";
         } else if(currentType == 256) {
            typeName = "飞机场";
         }

         StringBuilder builder = new StringBuilder(String.valueOf(typeName));
         String separator = InputUtils.separator;
         String title = builder.append(separator).append(district).toString();
         this.titleView.setText(title);
         // Only one progress dialog is created and the user cannot cancel it; updateList dismisses
         // it on success.
         if(this.progressDialog == null) {
            ProgressDialog dialog = ProgressDialogHelper.showProgressDialog(this, (String)null, (String)null, 0, false);
            this.progressDialog = dialog;
            dialog.setCancelable(false);
         }

         // Registering before loadCity lets MapDataManager call back into this activity for the
         // load it starts.
         MapDataManager.addListener(this);
         // When loadCity returns true the list is built and bound right away; otherwise it is
         // filled later by onCodeReceived.
         if(MapDataManager.loadCity(this.cityName, this.mallType)) {
            if(this.adapter == null && this.adapter == null) {
               MallListAdapter newAdapter = new MallListAdapter(this, this);
               this.adapter = newAdapter;
            }

            this.updateList();
            this.listView.setAdapter(this.adapter);
         }
      } else {
         Intent intent = this.getIntent();
         ArrayList items = (ArrayList)intent.getSerializableExtra("data");
         this.mallItems = items;
         // The caller must pass a non-null "data" list with type 0; the shallow copy kept in
         // originalItems is what filterItems restores from.
         ArrayList copy = (ArrayList)this.mallItems.clone();
         this.originalItems = copy;
         // An empty list leaves the list view without an adapter.
         if(this.mallItems != null && this.mallItems.size() > 0) {
            MallListAdapter listAdapter = new MallListAdapter(this, this.context);
            this.adapter = listAdapter;
            this.listView.setAdapter(this.adapter);
         }

         String title = intent.getStringExtra("title");
         ((TextView)this.findViewById(R.id.malllist_layout_navigation_title)).setText(title);
      }

   }

   /**
    * Replaces mallItems with MapDataManager's current items for cityName and mallType, creating
    * and binding the adapter if needed, sorts them, dismisses any progress dialog with 获取数据成功！
    * (data fetched) and drops it. When no items come back the switch-city prompt below is shown.
    * It always returns true.
    */
   private boolean updateList() {
      if(this.mallItems != null) {
         this.mallItems.clear();
         this.mallItems = null;
      }

      // A null answer leaves mallItems null after the clear above.
      ArrayList items = MapDataManager.getItems(this.cityName, this.mallType);
      if(items != null) {
         this.mallItems = items;
      }

      if(this.adapter == null) {
         MallListAdapter newAdapter = new MallListAdapter(this, this);
         this.adapter = newAdapter;
         this.listView.setAdapter(this.adapter);
      }

      if(this.adapter != null) {
         this.sortByDistance();
         this.adapter.notifyDataSetChanged();
      }

      if(this.progressDialog != null) {
         this.progressDialog.dismissDialogOnSuccess("获取数据成功！");
      }

      // Nulling it makes the next loadData create a new dialog.
      this.progressDialog = null;
      // Nothing of this type in the current city: offer to switch cities
      if(items == null || items.size() == 0) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         // The dialog asks under 切换城市 (switch city) whether to browse another city; 是 (yes) goes
         // to SwitchCityDialogListener and 否 (no) to CancelDialogListener.
         builder.setTitle("切换城市").setMessage("当前城市暂时没有该类型场所，是否浏览其他城市？").setPositiveButton("是", new SwitchCityDialogListener(this)).setNegativeButton("否", new CancelDialogListener(this)).create();
         builder.show();
      }

      return true;
   }

   /**
    * Sets each item's distance in km from the user's position via AppUtils.distanceKm, then sorts
    * the whole list once with DistanceComparator after the last item. With no location and no
    * stored city every item gets 0.0. Null or empty lists are left as they are.
    */
   final void sortByDistance() {
      if(this.mallItems != null && this.mallItems.size() > 0) {
         MelridexApp app = (MelridexApp)this.getApplication();
         Double longitude = app.getLongitude();
         Double latitude = app.getLatitude();
         // Fall back to the stored city position when the current location is unknown
         if(longitude == null || latitude == null) {
            CityInfoStore store = CityInfoStore.getInstance();
            Context appContext = app.getApplicationContext();
            ShapeInfo city = store.getCity(appContext);
            if(city != null) {
               // city.type is read as the longitude and city.value as the latitude.
               double cityLongitude = Double.valueOf(city.type);
               Double boxedLongitude = Double.valueOf(cityLongitude);
               longitude = boxedLongitude;
               double cityLatitude = Double.valueOf(city.value);
               Double boxedLatitude = Double.valueOf(cityLatitude);
               latitude = boxedLatitude;
            }
         }

         Iterator iterator = this.mallItems.iterator();

         while(true) {
            if(!iterator.hasNext()) {
               DistanceComparator comparator = new DistanceComparator(this, (byte)0);
               Collections.sort(this.mallItems, comparator);
               break;
            }

            MBSMallItemInfo item = (MBSMallItemInfo)iterator.next();
            if(longitude != null && latitude != null) {
               // Item coordinates are parsed with Double.valueOf, so lat and lng must hold
               // numbers.
               double itemLatitude = Double.valueOf(item.lat).doubleValue();
               double itemLongitude = Double.valueOf(item.lng).doubleValue();
               // The user's position is passed as the second pair, after the item's longitude and
               // latitude.
               double distance = AppUtils.distanceKm(itemLongitude, itemLatitude, longitude.doubleValue(), latitude.doubleValue());
               item.distance = distance;
            } else {
               double noDistance = 0.0D;
               item.distance = noDistance;
            }
         }
      }

   }

   // Filters the list by the search text, or restores the full list when the text is empty.
   static void filterItems(MallListActivity activity) {
      String text = activity.searchEdit.getText().toString();
      if(text != null && text.length() != 0) {
         int length = text.length();
         // longer tells the adapter the text grew: going from "wa" (lastSearchLength 2) to "wan"
         // (3) gives true, and deleting back to "wa" gives false.
         boolean longer = length > activity.lastSearchLength;
         if(text.equals("")) {
            activity.lastSearchLength = 0;
         } else {
            activity.lastSearchLength = length;
         }

         if(activity.adapter != null) {
            activity.adapter.filter(text, longer);
         }
      } else if(activity.searchResults != null) {
         activity.searchResults.clear();
         if(activity.originalItems == null) {
            ArrayList items = MapDataManager.getItems(activity.cityName, activity.mallType);
            if(items != null) {
               activity.mallItems = items;
               activity.sortByDistance();
            }
         } else {
            activity.mallItems = (ArrayList)activity.originalItems.clone();
         }

         activity.adapter.notifyDataSetChanged();
      }

   }

   @Override
   public final int getItemCount() {
      return AppUtils.ITEM_TYPE;
   }

   /**
    * Every call is treated as a failure: the error argument is ignored, the message 获取数据失败！
    * (failed to get data) is stored and dismissRunnable is posted to the handler's thread.
    */
   @Override
   public final void onDataLoaded(ErrorCode error) {
      this.errorMessage = "获取数据失败！";
      this.handler.post(this.dismissRunnable);
   }

   /**
    * Acts only on messages whose type matches mallType, and the message must contain a comma or
    * parts[1] does not exist. A message for another city is ignored while this activity's city
    * still equals the app's city; otherwise the user has switched city, so the title, city name
    * and search box are reset and the list is reloaded. A message for the current city then
    * dismisses any dialog and reloads the list.
    */
   @Override
   public final void onCodeReceived(String message) {
      // Message format: "<city>,<mall type>"
      String[] parts = message.split(",");
      if(parts[1].equals(String.valueOf(this.mallType))) {
         if(parts != null) {
            if(!this.cityName.equals(parts[0])) {
               MelridexApp app = (MelridexApp)this.getApplication();
               String currentCity = app.getCityName();
               if(this.cityName.equals(currentCity)) {
                  return;
               }

               // Dropped here, so the success dismissal below finds no dialog after a city switch.
               this.progressDialog = null;

               String district = app.getDistrict();
               TextView title = (TextView)this.findViewById(R.id.malllist_layout_navigation_title);
               StringBuilder builder = new StringBuilder(String.valueOf(this.getString(R.string.app_name)));
               String separator = InputUtils.separator;
               String titleText = builder.append(separator).append(district).toString();
               title.setText(titleText);
               String newCity = app.getCityName();
               this.cityName = newCity;
               this.searchEdit.setText("");
               this.searchEdit.clearFocus();
               this.updateList();
               this.sortByDistance();
            }

            // Example: cityName "A", message "B,801" with mallType 801 and the app now in city B:
            // the block above sets cityName to "B", so this check passes as well and updateList
            // runs again.
            if(parts[0].equals(this.cityName)) {
               if(this.progressDialog != null) {
                  this.progressDialog.dismissDialogOnSuccess("获取数据成功！");
               }

               this.updateList();
               this.sortByDistance();
            }
         }
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // -1 is RESULT_OK: any request that returns it rebuilds the views and reloads the data.
      if(resultCode == -1) {
         this.initViews();
         this.loadData();
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.malllist_layout);
      this.initViews();
      this.loadData();
   }

   /**
    * Id 0 builds the speech RecognizerDialog with the appid parameter, the "sms" engine and its
    * parameter string, attaches speechListener and sets the 16 kHz sample rate, then falls through
    * to return it; any other id returns the last dialog built, or null if none was.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      switch(id) {
      case 0:
         StringBuilder params = (new StringBuilder("appid=")).append("YOUR_IFLYTEK_APP_ID");
         RecognizerDialog dialog = new RecognizerDialog(this, params.toString());
         this.recognizerDialog = dialog;
         RecognizerDialogListener listener = this.speechListener;
         dialog.setListener(listener);
         this.recognizerDialog.setEngine("sms", "asr_sch=1,plain_result=1,vad_eos=2000,vad_bos=3000,asr_ptt=0", null);
         SpeechConfig.RATE rate = SpeechConfig.RATE.rate16k;
         this.recognizerDialog.setSampleRate(rate);
      default:
         return this.recognizerDialog;
      }
   }

   @Override
   protected void onDestroy() {
      // Removing the listener stops MapDataManager from calling into the destroyed activity. The
      // receiver registered in onResume is unregistered in onPause.
      MapDataManager.removeListener(this);
      super.onDestroy();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = true;
      if(keyCode == 4) {
         // Back first clears a non-empty search and restores the full list. Only with an empty
         // search does it finish, returning RESULT_OK to the caller.
         this.searchEdit.clearFocus();
         // Back first clears the search, then leaves the screen
         if(!this.searchEdit.getText().toString().equals("")) {
            this.searchEdit.setText("");
            if(this.searchResults != null) {
               this.mallItems.clear();
               // With the search now empty, filterItems restores the full list.
               filterItems(this);
            }
         } else {
            Intent intent = new Intent(this, MainActivity.class);
            this.setResult(-1, intent);
            this.finish();
         }
      } else if(keyCode != 4 || event.getRepeatCount() != 0) {
         handled = super.onKeyDown(keyCode, event);
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public void onPause() {
      // Pending image loads are cancelled when the screen leaves the foreground.
      if(this.imageLoader != null) {
         this.imageLoader.cancelAll();
      }

      // Unregistering here matches the registration in onResume, so the receiver only listens
      // while the activity is resumed.
      this.unregisterReceiver(this.dataChangeReceiver);
      super.onPause();
      MobclickAgent.onPause(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      MobclickAgent.onResume(this);
      // Only broadcasts with the melridex.broadcast.LocationAction action reach
      // dataChangeReceiver.
      IntentFilter filter = new IntentFilter("melridex.broadcast.LocationAction");
      BroadcastReceiver receiver = this.dataChangeReceiver;
      this.registerReceiver(receiver, filter);
   }
}

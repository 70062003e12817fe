/*
 * Shows the coupons of one brand, mall or store, chosen by the "couponType" extra ("type_brand",
 * "type_mall" or "type_store") together with the "id" extra. onCreate reads the extras, builds the
 * title and list, and then either binds a caller-supplied "data" list straight to a CouponAdapter
 * or starts a CouponLoadTask; loadCoupons runs the SearchManager search that matches the type. The
 * title shows the passed name with a back button, or the app name and district with a city switch,
 * and updateTitle keeps it in step with the app's current city on resume. Back hides a visible
 * dialog layout before finishing.
 */
package com.melridex.activity.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.data.SearchManager;
import com.melridex.layout.ProgressDialog;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.publicf.AppUtils;
import com.melridex.publicf.InputUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import com.melridex.R;

public class CouponActivity extends MBSActivity implements AbsListView.OnScrollListener {
   LinearLayout contentLayout;
   LinearLayout emptyLayout;
   ListView listView;
   SearchManager searchManager;
   private Context context;
   private RelativeLayout dialogLayout;
   CouponAdapter adapter = null;
   ArrayList coupons = null;
   String id = null;
   String name = null;
   String cityCode = null;
   private String couponType = null;
   /**
    * True only while the list is idle (scroll state 0); onCreate sets it false before the list is
    * filled.
    */
   boolean isIdle = true;
   ImageLoader imageLoader = null;
   ProgressDialog progressDialog = null;
   private String mallId = null;
   View.OnClickListener closeListener = new CouponCloseListener(this);
   AdapterView.OnItemClickListener itemClickListener = new CouponItemClickListener(this);
   AbsListView.OnScrollListener scrollListener = new CouponScrollListener(this);
   View.OnClickListener refreshListener = new CouponRefreshClickListener(this);
   View.OnClickListener citySwitchListener = new CitySwitchClickListener(this);
   ArrayList items = null;
   boolean loaded = false;

   /**
    * Compares cityCode with the app's current city name and, when they differ, rebuilds the title
    * from the app name, InputUtils.separator and the district, then adopts the new city name, so
    * the next call finds nothing to do.
    */
   private void updateTitle() {
      MelridexApp app = (MelridexApp)this.getApplication();
      String district = app.getDistrict();
      // A null or empty cityCode becomes "010" so the equals call below is never made on null.
      if(this.cityCode == null || "".equals(this.cityCode)) {
         this.cityCode = "010";
      }

      // Refresh the title only when the current city has changed
      if(!this.cityCode.equals(app.getCityName())) {
         TextView titleView = (TextView)this.findViewById(R.id.coupon_layout_navigation_title);
         StringBuilder builder = new StringBuilder(String.valueOf(this.getString(R.string.app_name)));
         String separator = InputUtils.separator;
         titleView.setText(builder.append(separator).append(district).toString());
         this.cityCode = app.getCityName();
      }

   }

   /**
    * Drops any previous list and runs the search that matches couponType: "type_brand" calls
    * searchByBrand, "type_mall" calls searchByNtid and "type_store" calls searchBySpid with the
    * extra mallId, all with cityCode and id. Any other type returns false without searching. The
    * results stay inside searchManager; only the success flag is returned.
    */
   public final boolean loadCoupons() {
      if(this.searchManager == null) {
         // Created on first use and again after onDestroy has set it to null.
         this.searchManager = new SearchManager(this);
      }

      if(this.coupons != null) {
         this.coupons.clear();
         this.coupons = null;
      }

      boolean result;
      if(this.couponType.equals("type_brand")) {
         result = this.searchManager.searchByBrand(this.cityCode, this.id);
      } else if(this.couponType.equals("type_mall")) {
         result = this.searchManager.searchByNtid(this.cityCode, this.id);
      } else if(this.couponType.equals("type_store")) {
         result = this.searchManager.searchBySpid(this.cityCode, this.id, this.mallId);
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Returns true only when it actually hid a visible (0) dialog layout, and false when the layout
    * is missing or already hidden.
    */
   public final boolean hidePanel() {
      boolean hidden;
      if(this.dialogLayout != null && this.dialogLayout.getVisibility() == 0) {
         this.dialogLayout.setVisibility(8);
         hidden = true;
      } else {
         hidden = false;
      }

      return hidden;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only result code 0 (RESULT_CANCELED) refreshes the title; it falls through into an empty
      // default, so every other code is ignored.
      switch(resultCode) {
      case 0:
         this.updateTitle();
      default:
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.coupon_layout);
      this.context = this;
      Bundle extras = this.getIntent().getExtras();
      if(extras != null) {
         this.id = extras.getString("id");
         this.name = extras.getString("nm");
         this.couponType = extras.getString("couponType");
         // couponType must be present in the extras, since equals is called on it; mallId is read
         // only for stores and feeds the searchBySpid call in loadCoupons.
         if(this.couponType.equals("type_store")) {
            this.mallId = extras.getString("mallId");
         }
      }

      this.contentLayout = (LinearLayout)this.findViewById(R.id.coupon_layout_list_container);
      this.emptyLayout = (LinearLayout)this.findViewById(R.id.coupon_layout_empty_container);
      this.emptyLayout.setOnClickListener(this.refreshListener);
      this.listView = (ListView)this.findViewById(R.id.coupon_layout_list_view);
      this.listView.setCacheColorHint(this.getResources().getColor(R.color.transparent_background));
      this.listView.setOnItemClickListener(this.itemClickListener);
      // The activity itself tracks the idle flag here; when the caller supplies data,
      // scrollListener replaces it below.
      this.listView.setOnScrollListener(this);
      this.dialogLayout = (RelativeLayout)this.findViewById(R.id.coupon_layout_list_item_icon_container);
      MelridexApp app = (MelridexApp)this.getApplication();
      String district = app.getDistrict();
      this.cityCode = app.getCityName();
      if(this.cityCode == null) {
         this.cityCode = "010";
      }

      TextView titleView = (TextView)this.findViewById(R.id.coupon_layout_navigation_title);
      // With a name extra the title is that name and the back button is shown (visibility 0);
      // otherwise the title is the app name, separator and district, falling back to the
      // beijing_text string, and tapping it opens the city switch.
      if(this.name != null) {
         titleView.setText(this.name);
         Button closeButton = (Button)this.findViewById(R.id.coupon_layout_navigation_back_button);
         closeButton.setVisibility(0);
         closeButton.setOnClickListener(this.closeListener);
         closeButton.setOnTouchListener(AppUtils.touchListener);
      } else {
         if(district == null) {
            district = this.getString(R.string.beijing_text);
         }

         StringBuilder builder = new StringBuilder(String.valueOf(this.getString(R.string.app_name)));
         String separator = InputUtils.separator;
         titleView.setText(builder.append(separator).append(district).toString());
         titleView.setOnClickListener(this.citySwitchListener);
      }

      this.imageLoader = new ImageLoader();
      this.imageLoader.loadDefaultDrawable();
      this.isIdle = false;
      // Use the coupons passed in by the caller, otherwise load them
      if(extras.getSerializable("data") != null) {
         this.listView.setOnScrollListener(this.scrollListener);
         this.coupons = (ArrayList)extras.getSerializable("data");
         this.adapter = new CouponAdapter(this, this.context, this.coupons);
         this.listView.setAdapter(this.adapter);
         this.adapter.notifyDataSetChanged();
      } else {
         // Without a supplied list the coupons are fetched by a CouponLoadTask started with no
         // parameters.
         CouponLoadTask task = new CouponLoadTask(this, (byte)0);
         Boolean[] params = new Boolean[0];
         task.execute(params);
      }

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // clearResults is called before the reference is dropped, and the null lets loadCoupons
      // create a fresh manager if it runs again.
      if(this.searchManager != null) {
         this.searchManager.clearResults();
         this.searchManager = null;
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = true;
      // Key code 4 is KEYCODE_BACK: a visible dialog layout is hidden and the key consumed, so a
      // second press finishes; all other keys go to the superclass.
      if(keyCode == 4) {
         if(this.dialogLayout != null) {
            if(this.dialogLayout.getVisibility() == 0) {
               this.dialogLayout.setVisibility(8);
            } else {
               this.finish();
            }
         } else {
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
      super.onPause();
      // Umeng analytics session tracking: onPause and onResume each report to MobclickAgent.
      MobclickAgent.onPause(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Runs on every resume so a city changed on another screen shows up in the title.
      this.updateTitle();
      MobclickAgent.onResume(this);
   }

   /**
    * The coupon searches answer with the whole list at once, so there is no further page to load.
    */
   final void loadNextPage() {
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      // Scroll state 0 is SCROLL_STATE_IDLE; any other state clears the flag.
      if(scrollState == 0) {
         this.isIdle = true;
      } else {
         this.isIdle = false;
      }

   }
}

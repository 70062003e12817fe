/*
 * Shows the signed-in user's favorites in three swipeable list pages, one per tab button. onCreate
 * reads the uid from shared preferences and fixes the user type to "1". It then inflates one list
 * page per tab, sends a forced favorites request through RequestTask with a FavoriteCallback bound
 * to this activity, and attaches the pager adapter and page listener. initAdapters builds one
 * FavoriteListAdapter per page from the ResultHolder's spots, categories and brands lists. The
 * static appContext3 is set in onCreate and used by the request code and by initAdapters, so
 * neither may run before onCreate.
 */
package com.melridex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.data.ResultHolder;
import com.melridex.layout.ProgressDialog;
import com.melridex.layout.ProgressDialogHelper;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.mbsmap.RequestTask;
import com.melridex.sns.utils.FavoriteListView;

import java.util.ArrayList;

public class MyFavoriteActivity extends MenuAdapterActivity {
	ProgressDialog progressDialog = null;
	public boolean loaded = false;
	private int currentPage = 0;
	String uid = "";
	String userType = "";
	Button tabButton1;
	Button tabButton2;
	Button tabButton3;
	Button[] tabButtons;
	/**
	 * Static and set to the newest instance in onCreate; toasts, inflating, ResultHolder creation
	 * and the adapters all use it instead of this.
	 */
	static Context appContext3 = null;
	ViewPager viewPager;
	ArrayList pageViews;
	FavoriteListView listView1;
	FavoriteListView listView2;
	FavoriteListView listView3;
	FavoriteListAdapter adapter1;
	FavoriteListAdapter adapter2;
	FavoriteListAdapter adapter3;
	com.melridex.data.ResultHolder favoriteStore;
	com.melridex.mbsmap.ImageLoader dataLoader = null;
	private final int pageCount = 3;
	int selectedPage;
	private String city = null;
	ArrayList favoriteList1 = null;
	ArrayList favoriteList2 = null;
	ArrayList favoriteList3 = null;
	/**
	 * Created during construction with this activity, so every RequestTask built in
	 * requestFavorites reports to this same callback object.
	 */
	FavoriteCallback callback = new FavoriteCallback(this);
	private View rootView;

	public static void start(Context context) {
		// Only hands the context to setParentContext; nothing here starts the activity.
		MyFavoriteActivity.setParentContext(context);
	}

	// Builds the three list adapters from the stored favorites, requesting them first when missing
	static void initAdapters(MyFavoriteActivity activity, String uid) {
		String type1 = activity.userType;
		if (activity.favoriteStore == null) {
			activity.favoriteStore = new ResultHolder(appContext3);
		}
		// Each of the three blocks reads one list from the store. When that list is null, it sends
		// a non-forced request and reads the list again right away, and the adapter gets whatever
		// that second read returns.
		ArrayList adList = activity.favoriteStore.getSpots();
		if (adList == null) {
			activity.requestFavorites(false, uid, type1);
			adList = activity.favoriteStore.getSpots();
		}
		// Page types pair up as spots to 1, categories to 3 and brands to 2, matching the item
		// click listeners built for pages 0, 1 and 2 in onCreate.
		activity.adapter1 = new FavoriteListAdapter(activity, appContext3, adList, 1);
		String type2 = activity.userType;
		if (activity.favoriteStore == null) {
			activity.favoriteStore = new ResultHolder(appContext3);
		}
		ArrayList franchiseList = activity.favoriteStore.getCategories();
		if (franchiseList == null) {
			activity.requestFavorites(false, uid, type2);
			franchiseList = activity.favoriteStore.getCategories();
		}
		activity.adapter2 = new FavoriteListAdapter(activity, appContext3, franchiseList, 3);
		String type3 = activity.userType;
		if (activity.favoriteStore == null) {
			activity.favoriteStore = new ResultHolder(appContext3);
		}
		ArrayList saleList = activity.favoriteStore.getBrands();
		if (saleList == null) {
			activity.requestFavorites(false, uid, type3);
			saleList = activity.favoriteStore.getBrands();
		}
		activity.adapter3 = new FavoriteListAdapter(activity, appContext3, saleList, 2);
	}

	private void requestFavorites(boolean forceRefresh, String uid, String userType) {
		// A null or empty uid or user type only shows a short toast, so no request is sent.
		if(uid == null || "".equals(uid) || userType == null || "".equals(userType)) {
			Toast.makeText(appContext3, "请登录！", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestTask connection = new RequestTask(callback);
		// Only a non-forced request gets the long cache timeout; onCreate forces its request,
		// initAdapters does not.
		if (!forceRefresh) {
			connection.setCacheTimeout(31536000);
		}
		connection.setUseLocalCache(true);
		connection.setRequestKey("bXlfZmF2b3JpdGVfaW5mbw");
		
		String path = this.city;
		StringBuilder builder = new StringBuilder();
		builder.append("favorite?act=get");
		// uid and userType are already non-empty here, so this depends on city. With city "A", uid
		// "42" and type "1" the url is favorite?act=get&city=A&uid=42&utype=1; with a null city it
		// is only favorite?act=get.
		if(path != null && uid != null && userType != null) {
			builder.append("&city=").append(path);
			builder.append("&uid=").append(uid);
			builder.append("&utype=").append(userType);
		}
		String url = builder.toString();
		connection.setUseLocalCache(false);
		connection.load(url);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Must come before initLayout and before every later use of appContext3 in this method.
		appContext3 = this;
		super.initLayout(2,R.layout.favorite_layout,R.id.favorite_content);
		rootView = super.getFooterView();
		
		city = ((MelridexApp) getApplication()).getCityName();
		viewPager = ((ViewPager) this.rootView.findViewById(R.id.pagerView));
		tabButton1 = ((Button) this.rootView.findViewById(R.id.adBtn));
		tabButton2 = ((Button) this.rootView.findViewById(R.id.saleBtn));
		tabButton3 = ((Button) this.rootView.findViewById(R.id.franBtn));
		// The order is first, third, second button, so index 1 is franBtn and index 2 is saleBtn,
		// following the page order of list types 1, 3, 2 below.
		tabButtons = new Button[] { tabButton1, tabButton3, tabButton2 };
		tabButton1.setOnClickListener(tabListener1);
		tabButton2.setOnClickListener(tabListener2);
		tabButton3.setOnClickListener(tabListener3);
		TextView titleView = (TextView) this.rootView.findViewById(R.id.city);
		titleView.setText(appContext3.getString(R.string.current_city));
		selectedPage = 1;
		dataLoader = new ImageLoader();
		dataLoader.loadDefaultDrawable();
		SharedPreferences preferences = appContext3.getSharedPreferences("SharePeferenceName", MODE_PRIVATE);
		if (preferences != null) {
			uid = preferences.getString("UidKey", "");
		} else {
			uid = null;
		}
		// The user type is always "1" here, so only the uid can fail the check below.
		userType = String.valueOf(1);
		// Returning here leaves the pager without an adapter, and no request is sent.
		if(uid == null || "".equals(uid) || userType == null || "".equals(userType)) {
			Toast.makeText(appContext3, "请登录!", Toast.LENGTH_LONG).show();
			return;
		}
		String userId = uid; 
		LayoutInflater inflater = ((Activity) appContext3).getLayoutInflater();
		pageViews = new ArrayList();
		// pageCount is 3: case 0 gets type 1, case 1 gets type 3, and the default case, page 2,
		// gets type 2.
		for (int i = 0; i < pageCount; i++) {
			View pageView = inflater.inflate(R.layout.my_favorite_list, null);
			switch (i) {
			case 0:
				listView1 = (FavoriteListView) pageView.findViewById(R.id.myFavoriteList);
				FavoriteItemClickListener itemClickListener1 = new FavoriteItemClickListener(this, 1);
				listView1.setOnItemClickListener(itemClickListener1);
				break;
			case 1:
				listView2 = (FavoriteListView) pageView.findViewById(R.id.myFavoriteList);
				FavoriteItemClickListener itemClickListener2 = new FavoriteItemClickListener(this, 3);
				listView2.setOnItemClickListener(itemClickListener2);
				break;
			default:
				listView3 = (FavoriteListView) pageView.findViewById(R.id.myFavoriteList);
				FavoriteItemClickListener itemClickListener3 = new FavoriteItemClickListener(this, 2);
				listView3.setOnItemClickListener(itemClickListener3);
				break;
			}
			pageViews.add(pageView);
		}

		String type = userType;
		progressDialog = ProgressDialogHelper.showProgressDialog(appContext3, null, null, 0, false);
		if (favoriteStore == null) {
			favoriteStore = new ResultHolder(appContext3);
		}
		requestFavorites(true, userId, type);
		// Reset from 1 to 0 so it agrees with setCurrentItem(0) below.
		selectedPage = 0;
		FavoritePagerAdapter pagerAdapter = new FavoritePagerAdapter(this, (byte) 0);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new FavoritePageChangeListener(this));
		viewPager.setCurrentItem(0);
		return;
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so these listeners are already set
	 * when the buttons receive them even though they are declared after it.
	 */
	View.OnClickListener tabListener1 = new FavoriteFirstTabClickListener(this);
	
	View.OnClickListener tabListener2 = new FavoriteThirdTabClickListener(this);
	
	/**
	 * tabButton3 (franBtn) gets the second-tab listener and tabButton2 (saleBtn) the third,
	 * matching the order of tabButtons.
	 */
	View.OnClickListener tabListener3 = new FavoriteSecondTabClickListener(this);
}

/*
 * Shows a searchable store list for the city and the "id" extra, together with a paged grid of
 * categories and a voice search dialog. The list is loaded by a RequestTask whose result goes to
 * StoreDataCallback. Typing passes through StoreSearchTextWatcher into onSearchTextChanged, which
 * asks StoreListAdapter to filter. Emptying the box restores the stores of selectedType from
 * storeRepository. mergeStoreInfo copies per-store counts from statusList into filteredStores and
 * attaches the adapter on its first run. returnToIndoorMap ends the activity with a floor and a
 * shop id as its result.
 */
package com.melridex.activity.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.IndoorMapActivity;
import com.melridex.layout.PageAdapter;
import com.melridex.layout.FacilityScrollLayout;
import com.melridex.layout.ProgressDialog;
import com.melridex.layout.ProgressDialogHelper;
import com.melridex.model2.Focus;
import com.melridex.mbsmap.CategoryParser;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSIndoorMapView;
import com.melridex.mbsmap.MallUrlHelper;
import com.melridex.mbsmap.RequestTask;
import com.melridex.mbsmap.PoiDetail;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StoreListActivity extends MBSActivity {

	private final int initialIndex = 0;

	ImageLoader mapManager;

	/**
	 * Static so that drawFacilityBitmap can reach it; buildCategoryPages fetches it from the
	 * application, and it is null before that.
	 */
	static MBSIndoorMapView indoorMapView;

	LinearLayout progressLayout;

	LinearLayout rootLayout;

	ListView storeListView;

	StoreListAdapter storeAdapter;
	ArrayList storeList;

	ArrayList searchResults;

	String storeId = null;

	String storeName = null;

	String cityId = null;

	ProgressDialog loadingDialog = null;

	/**
	 * Source of per-category store lists, used to restore the list after a search.
	 */
	CategoryParser storeRepository = null;

	/**
	 * Stores that mergeStoreInfo updates and that an emptied search reloads for selectedType.
	 */
	ArrayList filteredStores = null;

	/**
	 * Focus entries whose focusCount is merged into filteredStores by id.
	 */
	ArrayList statusList = null;

	EditText searchEdit;

	boolean loading = false;

	boolean searching = false;

	boolean pending = false;

	StoreDataCallback dataCallback = new StoreDataCallback(this);

	/**
	 * Compared with the new text length in onSearchTextChanged; reset to 0 when the search box is
	 * emptied.
	 */
	int searchLength = 0;

	TextView emptyText = null;

	/**
	 * The "all" category, selected when the screen opens.
	 */
	private String defaultType = "全部";

	private View.OnFocusChangeListener searchFocusListener = new StoreSearchFocusListener(
			this);

	Context activityContext;

	List bitmaps = new ArrayList();

	AdapterView.OnItemClickListener gridItemClickListener = new StoreSuggestClickListener(
			this);

	View.OnClickListener clearListener = new StoreShowDialogClickListener(this);

	private RecognizerDialogListener voiceListener = new StoreVoiceResultListener(
			this);

	RecognizerDialog voiceDialog;

	ImageView voiceButton;

	ImageView clearButton;

	String selectedType;

	TextWatcher searchWatcher = new StoreSearchTextWatcher(this);

	/**
	 * isInserted is true only when the text grew and the previous length was not 0. Going from 0
	 * to 1 character gives false, from 2 to 3 gives true, and any shortening gives false. The
	 * adapter filters by the full text and uses that flag as a hint.
	 */
	final void onSearchTextChanged(String inputText) {

		int len = inputText.length();

		boolean isInserted = false;

		if (searchLength == 0 && len > searchLength) {
			isInserted = false;
		} else if (len > searchLength) {
			isInserted = true;
		}

		if (storeAdapter != null) {
			storeAdapter.filterStores(inputText, isInserted);
		}

	}

	AdapterView.OnItemClickListener storeItemClickListener = new StoreListItemClickListener(
			this);

	FacilityScrollLayout pageScroll;

	LinearLayout dotLayout;

	private final String STORE_TYPE = "StoreType";

	View.OnKeyListener searchKeyListener = new StoreSearchKeyListener(this);

	AdapterView.OnItemClickListener facilityItemListener = new StoreResultItemClickListener(
			this);

	String[] categories = { "购物", "餐饮", "娱乐", "家具", "家饰", "装饰" };

	/**
	 * The text the loading dialog closes with (StoreDialogFailRunnable, StoreDialogSuccessRunnable).
	 */
	String lastQuery = null;

	/**
	 * Created on the thread that builds the activity, so the runnables below run on that thread's
	 * looper.
	 */
	final Handler handler = new Handler();

	final Runnable searchRunnable = new StoreDialogFailRunnable(this);

	final Runnable updateRunnable = new StoreDialogSuccessRunnable(this);

	/**
	 * Delegates to the shared indoor map view and returns null until buildCategoryPages has set
	 * it.
	 */
	public static Bitmap drawFacilityBitmap(String categoryName, float f1,
			int i, int j, Paint paint) {

		if (indoorMapView == null) {
			return null;
		} else {

			return indoorMapView.renderBitmap(categoryName, f1, i, j, paint);
		}
	}

	// 带楼层和店铺编号返回室内地图
	void returnToIndoorMap(String floorNum, String shopId) {
		// The result carries the code 4789198 along with the StoreId and FloorNum extras.
		Bundle data = new Bundle();
		data.putString("StoreId", shopId);
		data.putString("FloorNum", floorNum);

		Intent intent = new Intent(activityContext, IndoorMapActivity.class);
		intent.putExtras(data);
		setResult(4789198, intent);
		finish();
	}

	// 按每页15个分类生成网格页和页码圆点
	void buildCategoryPages(ArrayList list) {
		// Works on a shallow copy without the first entry, so the caller's list is left unchanged.
		// The list must hold at least one element, or remove(0) throws.
		ArrayList categoryList = (ArrayList) list.clone();
		categoryList.remove(0);

		indoorMapView = ((MelridexApp) getApplication()).getIndoorMapView();

		if (categoryList != null && categoryList.size() > 0) {

			// With 15 or fewer categories everything fits on one page, so the dots are hidden.
			if (categoryList.size() < 16) {
				dotLayout.setVisibility(View.GONE);
			}

			// The page count is the size divided by 15, rounded up: 31 categories give 31 % 15 =
			// 1, so 31 / 15 + 1 = 3 pages; 30 give exactly 2.
			int pageCount = categoryList.size() % 15;
			if (pageCount > 0) {
				pageCount = categoryList.size() / 15 + 1;
			} else if (pageCount == 0) {
				pageCount = categoryList.size() / 15;
			}

			float density = 0.0F;

			for (int page = 0; page < pageCount; page++) {
				GridView gridView = new GridView(this);
				gridView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

				// PageAdapter receives the whole list plus the page number.
				PageAdapter gridAdapter = new PageAdapter(this,
						categoryList, page);
				gridView.setAdapter(gridAdapter);
				gridView.setNumColumns(5);
				gridView.setOnItemClickListener(gridItemClickListener);

				Paint selectedPaint = new Paint();
				selectedPaint.setColor(Color.rgb(49, 193, 203));
				selectedPaint.setAntiAlias(true);

				Paint normalPaint = new Paint();
				normalPaint.setColor(Color.rgb(76, 111, 120));
				normalPaint.setAntiAlias(true);

				pageScroll.addView(gridView);

				ImageView dotView = new ImageView(activityContext);

				// Density is read from each page's adapter, and the last value also sizes the
				// scroll indicator.
				density = gridAdapter.getDensity();

				// Each dot is a square bitmap 6 density units wide, kept in bitmaps; at density
				// 2.0 that is 12 by 12 pixels with radius 6.
				Bitmap bitmap = Bitmap.createBitmap((int) (6.0F * density),
						(int) (6.0F * density), Bitmap.Config.ARGB_8888);
				bitmaps.add(bitmap);

				Canvas canvas = new Canvas(bitmap);
				float radius = 6.0F * density / 2.0F;

				// Only the first dot added to an empty dotLayout is drawn in the selected colour.
				if (dotLayout.getChildCount() == 0) {
					canvas.drawCircle(radius, radius, radius, selectedPaint);
				} else {
					canvas.drawCircle(radius, radius, radius, normalPaint);
				}

				dotView.setImageBitmap(bitmap);
				// The dot view is three times wider than the dot, which leaves space between dots.
				dotView.setLayoutParams(new ViewGroup.LayoutParams(
						(int) (18.0F * density), (int) (6.0F * density)));
				dotView.setBackgroundColor(Color.TRANSPARENT);

				dotLayout.addView(dotView);
			}

			// Indicator bitmaps are made only when there is more than one page.
			if (pageCount > 1) {
				pageScroll.createIndicatorBitmaps(density);
			}
		}
	}

	/**
	 * With text present, it refilters. With an empty box, it resets searchLength; if a search has
	 * produced results, it also empties them, reloads the stores of selectedType, hides the
	 * empty-result text and refreshes the list.
	 */
	void updateSearchResults() {

		String searchKey = searchEdit.getText().toString();

		if (searchEdit != null && searchEdit.length() != 0) {
			onSearchTextChanged(searchKey);
		} else {
			searchLength = 0;

			if (searchResults != null) {
				searchResults.clear();
				filteredStores.clear();

				filteredStores = storeRepository
						.getStoresByCategory(selectedType);

				if (emptyText.getVisibility() == View.VISIBLE) {
					emptyText.setVisibility(View.GONE);
				}

				storeAdapter.notifyDataSetChanged();
			}
		}
	}

	// 将状态信息合并到店铺列表
	void mergeStoreInfo() {

		// Each store takes its count from the first status whose id matches; stores with no match
		// keep their old values. Integer.valueOf throws NumberFormatException on a non-numeric
		// count. (PoiDetail has no field for the status's discount.)
		if (filteredStores != null && statusList != null) {

			// Costs one comparison per store and status pair, stopping early for each store at its
			// first match.
			for (int i = 0; i < filteredStores.size(); i++) {
				for (int j = 0; j < statusList.size(); j++) {

					if (((PoiDetail) filteredStores.get(i)).mallId
							.equals(((Focus) statusList.get(j)).id)) {

						((PoiDetail) filteredStores.get(i)).score = Integer
								.valueOf(((Focus) statusList.get(j)).focusCount);
						break;
					}
				}
			}

			// The first merge attaches a new adapter; later merges only notify the adapter already
			// set.
			if (storeListView.getAdapter() != null) {
				storeAdapter.notifyDataSetChanged();
				return;
			}

			storeAdapter = new StoreListAdapter(this, this);
			storeListView.setAdapter(storeAdapter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stores);

		// Used as the Context for returnToIndoorMap's intent and for the dot views.
		activityContext = this;

		Bundle data = getIntent().getExtras();
		if (data != null) {
			storeId = data.getString("id");
			storeName = data.getString("nm");

		}

		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);

		rootLayout = (LinearLayout) findViewById(R.id.rootLayout);

		storeListView = (ListView) findViewById(R.id.storeList);
		storeListView.setOnItemClickListener(storeItemClickListener);

		searchEdit = (EditText) findViewById(R.id.storelist_layout_search_edit_view);
		searchEdit.setOnKeyListener(searchKeyListener);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setOnFocusChangeListener(searchFocusListener);
		searchEdit.requestFocus();

		voiceButton = (ImageView) findViewById(R.id.voiceButton);

		clearButton = (ImageView) findViewById(R.id.clearButton);
		clearButton.setOnClickListener(clearListener);

		voiceButton.setOnClickListener(new StoreClearSearchListener(this));

		// 类型选择滚动图
		pageScroll = (FacilityScrollLayout) findViewById(R.id.FacilityScrollLayout);
		dotLayout = (LinearLayout) findViewById(R.id.facilities_flow_indicator);

		MelridexApp app = (MelridexApp) getApplication();
		cityId = app.getCityName();

		selectedType = defaultType;

		mapManager = new ImageLoader();
		mapManager.loadDefaultDrawable();

		// 加载店铺列表数据
		if (!loading) {

			loadingDialog = ProgressDialogHelper.showProgressDialog(this, null,
					null, 0, false);

			progressLayout.setVisibility(View.GONE);

			loading = true;

			RequestTask dataLoader = new RequestTask(dataCallback);
			dataLoader.setRequestKey("store");
			// 604800, the number of seconds in a week.
			dataLoader.setCacheTimeout(60 * 60 * 24 * 7);
			dataLoader.enableTimestamp();

			String requestUrl = MallUrlHelper.buildMallListUrl(cityId, null,
					storeId);

			// Cache subfolder per city and store; Java string concatenation writes a null city or
			// id into the path as the text null.
			dataLoader.setSubDir(cityId + "/" + storeId);

			dataLoader.load(requestUrl);
		}

		emptyText = (TextView) findViewById(R.id.emptyText);
		emptyText.setVisibility(View.GONE);

		rootLayout.setOnTouchListener(new StoreTouchBlocker(this));
	}

	/**
	 * Builds the voice recognizer for id 0; for any other id it returns whatever voiceDialog
	 * holds, which is null if id 0 was never requested.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 0: {

			voiceDialog = new RecognizerDialog(this, "appid=YOUR_IFLYTEK_APPID");

			// Recognition results go to StoreVoiceResultListener.
			voiceDialog.setListener(voiceListener);

			voiceDialog.setEngine("sms",
					"asr_sch=1,plain_result=1,vad_eos=2000,vad_bos=3000,asr_ptt=0",
					null);

			voiceDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		}
			break;

		}

		return voiceDialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first clears a non-empty search and consumes the key; only Back on an empty box
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			String searchKey = searchEdit.getText().toString();

			if (!searchKey.equals("")) {
				if (searchKey != null || searchKey != "") {
					searchEdit.setText("");
					searchEdit.clearFocus();
				}

				// 恢复列表初始状态
				if (searchResults != null) {
					searchResults.clear();
					filteredStores.clear();

					filteredStores = storeRepository
							.getStoresByCategory(selectedType);

					storeAdapter.notifyDataSetChanged();

				}

				return true;
			}

		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setFinishAnimation(R.anim.slide_out_right, R.anim.slide_in_right);
			finish();
			// Returns false after finishing, so the key is reported as not handled.
			return false;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onPause() {
		super.onPause();
		ImageLoader mapManager = this.mapManager;
		if (mapManager != null) {
			// Cancels pending image loads while the screen is not in the foreground.
			mapManager.cancelAll();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause for Umeng session tracking.
		MobclickAgent.onResume(this);
	}

}

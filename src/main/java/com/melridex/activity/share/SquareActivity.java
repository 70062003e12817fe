/*
 * Shows a list of Status posts for the name passed in the "nm" extra. A SquareManager loads them
 * and reports back through onLoaded or onFailed. onCreate wires the views, registers this activity
 * as the loader's listener and sends the first "GetSquareInfo" request. After that, the reload
 * button and pull-to-refresh prepend newer posts ("FreshPreSquareInfo"), and the footer appends
 * further ones ("FreshNextSquareInfo"). The items list is shared state: SquareAdapter and the
 * listener classes read it directly, so every change to it must be followed by
 * notifyDataSetChanged.
 */
package com.melridex.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.ImageSacleActivity;
import com.melridex.activity.MyListView;
import com.melridex.data.SquareListener;
import com.melridex.data.SquareManager;
import com.melridex.model2.Status;
import com.melridex.layout.ProgressDialog;
import com.melridex.layout.ProgressDialogHelper;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.mbsmap.LoginChecker;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.publicf.AppUtils;
import com.melridex.sns.sina.sdk.api.FeatureType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SquareActivity extends MBSActivity implements SquareListener {

	/**
	 * Set to null in onDestroy; loadNextPage and the click and refresh listeners build a new one
	 * whenever they find it null.
	 */
	SquareManager squareLoader;

	/**
	 * Avatar loader; SquareAdapter turns its cache on for every row even though onCreate turns it
	 * off.
	 */
	ImageLoader mapManager;

	private LinearLayout contentLayout;

	MyListView listView;
	private ProgressDialog progressDialog = null;

	private LinearLayout emptyLayout;

	SquareAdapter squareAdapter = null;

	/**
	 * Raw list of Status. Its first entry's id is the cursor for newer posts and its last entry's
	 * id the cursor for the next page.
	 */
	ArrayList items = null;
	String squareName = null;
	private String channelId = null;

	protected View footerView = null;

	ProgressBar loadMoreProgress;
	TextView loadMoreText;

	/**
	 * Any message posted here makes the adapter redraw (see SquareHandler).
	 */
	Handler handler = new SquareHandler(this);

	/**
	 * Footer click: switches the footer to its loading state and calls loadNextPage.
	 */
	View.OnClickListener loadMoreListener = new SquareRefreshClickListener(
			this);

	/**
	 * Reload button: repeats the full request when the list is empty, otherwise fetches posts
	 * newer than the first item.
	 */
	View.OnClickListener refreshListener = new SquareLoadClickListener(this);

	/**
	 * Hides both the content and the empty layout behind a progress dialog, and onLoaded or
	 * onFailed shows the outcome. When the user is not logged in, nothing is fetched and the
	 * dialog closes with a network-failure message.
	 */
	final void requestSquareInfo() {
		progressDialog = ProgressDialogHelper.showProgressDialog(this, null,
				null, 0, true);

		contentLayout.setVisibility(View.GONE);

		emptyLayout.setVisibility(View.GONE);

		if (LoginChecker.isLoggedIn()) {

			// The key string comes back in onLoaded and selects the branch that handles the
			// result.
			squareLoader.fetchAsync("GetSquareInfo", squareName, 0,
					FeatureType.ALL);

			if (squareAdapter == null) {
				squareAdapter = new SquareAdapter(this, SquareActivity.this);
			}

			if (squareAdapter != null) {
				listView.setAdapterWithTime(squareAdapter);
			}
		} else {

			if (progressDialog != null) {
				progressDialog.dismissDialogOnFail("获取数据失败，请检查网络~");

			}

		}
	}

	/**
	 * Opens ImageSacleActivity with the image id in the "id" extra.
	 */
	public final void openImage(String imgId) {

		Bundle data = new Bundle();
		data.putString("id", imgId);

		Intent intent = new Intent();
		intent.putExtras(data);
		intent.setClass(this, ImageSacleActivity.class);
		startActivity(intent);
	}

	/**
	 * Uses the last item's id as the cursor: with items [A, B, C] it requests the page after C.id
	 * and returns true. With an empty list it requests nothing and returns false. onLoaded appends
	 * the result.
	 */
	public final boolean loadNextPage() {

		boolean isLoaded = false;

		if (squareLoader == null) {
			squareLoader = new SquareManager(this);
		}

		int size = items.size();
		if (size == 0) {
			return false;
		} else {
			Status status = (Status) items.get(size - 1);
			long id = status.id;
			squareLoader.fetchAsync("FreshNextSquareInfo", squareName, id,
					FeatureType.ALL);
			isLoaded = true;
		}

		return isLoaded;
	}

	/**
	 * Called by the loader, and by onLoaded when the first page comes back empty.
	 */
	@Override
	public final void onFailed() {

		if (progressDialog != null) {

			if (progressDialog != null) {
				progressDialog.dismissDialogOnFail(getString(R.string.str_failed));
			}
		}

		// On a failed first load, installs an empty list and a fresh adapter so the list view
		// shows zero rows.
		if (items == null) {

			items = new ArrayList();
			squareAdapter = new SquareAdapter(this, SquareActivity.this);
			listView.setAdapterWithTime(squareAdapter);

		}

		listView.onRefreshComplete();

		// Guarded because onCreate builds the footer only after it has sent the first request.
		if (loadMoreText != null) {
			loadMoreText.setText(getResources()
					.getString(R.string.loading_tip2));
			loadMoreProgress.setVisibility(View.GONE);
		}

	}

	/**
	 * Reads the loader's current items and dispatches on the request key; any other key is
	 * ignored.
	 */
	@Override
	public final void onLoaded(String key) {
		
		ArrayList tmp = squareLoader.getItems();
		
		if ("GetSquareInfo".equals(key)) {
			
			// An empty first page counts as a failure.
			if(tmp == null || tmp.isEmpty()){
				onFailed();
			} 
			else {
				
				if (items != null) {
					items.clear();
					items = null;
				}
				// ArrayList.clone makes a shallow copy, so the loader's list and this one can grow
				// or shrink independently.
				items = (ArrayList) tmp.clone();
				
				if (progressDialog != null) {
					progressDialog.dismissDialogOnSuccess("获取数据成功！");
				}

				progressDialog.dismiss();

				if (items == null) {

					if (LoginChecker.isLoggedIn()) {

						emptyLayout.setVisibility(View.VISIBLE);
					} else {

						Toast.makeText(this,
								getResources().getString(R.string.login_title),
								Toast.LENGTH_SHORT).show();

					}
				} else {

					// The content layout is shown only once the adapter has data.
					squareAdapter.notifyDataSetChanged();

					listView.onRefreshComplete();

					contentLayout.setVisibility(View.VISIBLE);
				}
			}

		} else if ("FreshPreSquareInfo".equals(key)) {
			
			if (tmp != null && !tmp.isEmpty()) {

				// Inserting each post at index 0, walking from the back, keeps their order: tmp
				// [A, B] into items [C] inserts B, then A, giving [A, B, C].
				for (int i = tmp.size() - 1; i >= 0; i--) {

					Status status = (Status) tmp.get(i);
					items.add(0, status);

				}
				squareAdapter.notifyDataSetChanged();

			} else {
				Toast.makeText(this, "暂无更新数据!", Toast.LENGTH_SHORT).show();
			}
			listView.onRefreshComplete();
		} else if ("FreshNextSquareInfo".equals(key)) {
			
			if (tmp != null && !tmp.isEmpty()) {

				// Further posts go on the end in the order received.
				for (int i = 0 ; i < tmp.size(); i++) {

					Status status = (Status) tmp.get(i);
					items.add(status);

				}
				squareAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "暂无更新数据!", Toast.LENGTH_SHORT).show();
			}
			listView.onRefreshComplete();
			// Resets the footer that SquareRefreshClickListener switched to its loading state.
			loadMoreText.setText(getResources()
					.getString(R.string.loading_tip2));
			loadMoreProgress.setVisibility(View.GONE);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoplist);

		// Without the "nm" extra the close button stays hidden, and the title is set to the app
		// name only when the district is null.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			squareName = data.getString("nm");
		}

		contentLayout = (LinearLayout) findViewById(R.id.LinearLayout01);

		listView = (MyListView) findViewById(R.id.shop_list);

		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);

		Button reloadButton = (Button) findViewById(R.id.reload_data);
		reloadButton.setOnClickListener(refreshListener);
		reloadButton.setOnTouchListener(AppUtils.touchListener);

		MelridexApp app = (MelridexApp) getApplication();

		String location = app.getDistrict();
		channelId = app.getCityName();

		TextView titleText = (TextView) findViewById(R.id.main_title);
		if (squareName != null) {
			titleText.setText(squareName);

			Button closeButton = (Button) findViewById(R.id.nav_close);
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(closeListener);
			closeButton.setOnTouchListener(AppUtils.touchListener);
		} else {
			if (location == null) {
				titleText.setText(getString(R.string.melridex));
			}
		}

		mapManager = new ImageLoader();
		mapManager.loadDefaultDrawable();
		mapManager.setUseCache(false);

		// Registering here routes the loader's results to onLoaded and onFailed.
		if (squareLoader == null) {
			squareLoader = new SquareManager(this);
			squareLoader.addListener(this);

		}

		// Runs before the footer exists, which is why onFailed checks loadMoreText for null.
		requestSquareInfo();

		// Pull-to-refresh goes through SquareReloadListener.
		listView.setRefreshListener(new SquareReloadListener(this));

		footerView = View.inflate(this, R.layout.load_more_footer, null);
		listView.addFooterView(footerView);

		loadMoreProgress = (ProgressBar) footerView
				.findViewById(R.id.load_progress);
		loadMoreText = (TextView) footerView.findViewById(R.id.load_text);

		loadMoreText.setOnClickListener(loadMoreListener);

	}

	/**
	 * Field initializers run before onCreate, so this is already set when onCreate attaches it,
	 * even though it is declared later.
	 */
	View.OnClickListener closeListener = new SquareCloseClickListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the loader's items and the loader itself; a listener that fires afterwards builds
		// a new one.
		if (squareLoader != null) {
			squareLoader.clearItems();

			squareLoader = null;
		}

		progressDialog = null;

	}

	@Override
	public void onPause() {

		// Stops pending avatar loads while the activity is not in the foreground.
		if (mapManager != null) {
			mapManager.cancelAll();
		}

		super.onPause();
		MobclickAgent.onPause(this);
	}

}

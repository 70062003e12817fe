/*
 * Shows one shop's detail screen. onCreate reads the shop id and name from the intent extras and
 * starts a week-cached detail request whose results go to detailProcessor. parseShopInfo turns the
 * returned XML into shopInfo, and showShopDetail then fills the phone, hours, address, bus and
 * brief rows and, for a stored uid, asks whether the shop is already followed. likeShop toggles
 * that follow state through a second request handled by focusProcessor, or shows the login view
 * from shareByWeiboHelper when there is no session or uid. The static helpers and the separate
 * callback and listener classes share state through package-private fields such as shopInfo,
 * progressDialog, focusRequested and isFollowed.
 */
package com.melridex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.data.ApiUrls;
import com.melridex.data.SearchManager;
import com.melridex.model2.Attachment;
import com.melridex.model2.ListEntry;
import com.melridex.layout.ProgressDialog;
import com.melridex.layout.ProgressDialogHelper;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.RequestTask;
import com.melridex.mbsmap.Base64;
import com.melridex.publicf.AppUtils;
import com.melridex.publicf.InputUtils;
import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.utils.DisplayUtils;
import com.melridex.sns.utils.SessionManager;
import com.melridex.sns.utils.DialogManager;
import com.melridex.sns.utils.TitleTextView;
import com.melridex.home.UserInfoListener;
import com.melridex.home.WeiboLoginHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MallDetailActivity extends FragmentActivity implements UserInfoListener
{
	/**
	 * shopId and shopName come from the intent extras in onCreate. lat and lng are filled by
	 * parseShopInfo and used for the web map fallback.
	 */
	String shopId = null, shopName = null, lat = null, lng = null;

	/**
	 * Character count above which the bus and brief texts are cut to a preview that can be
	 * expanded.
	 */
	private final int maxSummaryLength = 70;
	/**
	 * Set to this in onCreate. getUid, onUserInfo and the dialogs read it, so they must not run
	 * before onCreate.
	 */
	Context context = null; 
	private AMap map;
	private Resources resources;
	private final String typeOne = "1", typeThirtyTwo = "32",weiboType="weibo",zanType="zan";
	/**
	 * likeShop sets this to "zan" on every call, and setActionType lets other classes change it.
	 */
	String actionType;
	Handler handler;
	RelativeLayout rootLayout;
	private RelativeLayout layoutClickable;
	ImageView backImage;
	private String mallType;
	float density;
	LinearLayout panelLayout,summaryLayout;
	SearchManager dataHolder = null;
	/**
	 * Labels and icons of the found map apps, in the same order as the ApplicationInfo list passed
	 * to MapAppChooserListener, so a dialog row index matches both lists.
	 */
	List<NamedDrawable> mapAppList;
	List<ApplicationInfo> installedApps;
	ListAdapter appAdapter;
	/**
	 * True once a follow or unfollow request has been sent. likeShop sends no new request until
	 * resetFocusRequested clears it.
	 */
	boolean focusRequested = false;
	/**
	 * Chooses the URL in likeShop: true builds the favorite-delete URL, false builds the
	 * favorite-set URL.
	 */
	boolean isFollowed = false;

	WeiboLoginHelper shareByWeiboHelper;

	public MallDetailActivity()
	{
		// Field initializers, including shareListener = null further down, run before this body.
		// This assignment is therefore the one that sticks, and it is in place when onCreate
		// passes shareListener to WeiboLoginHelper.
		shareListener = new ShareAuthListener(this);
		handler = new MallDetailHandler(this);
	}

	/**
	 * detailProcessor 处理获取商铺详细信息的回调 <br>
	 * focusProcessor 处理关注(DoFocus)请求的回调
	 */
	MallDetailLoadCallback detailProcessor = new MallDetailLoadCallback(this);
	MallDetailMapCallback	focusProcessor		= new MallDetailMapCallback(this);

	/**
	 * 调整放大drawable大小的方法
	 */
	static Drawable scaleDrawable(Drawable mDrawable, int newWidth, int newHeight)
	{
		// 得到drawable的宽度和高度
		int width = mDrawable.getIntrinsicWidth();
		int height = mDrawable.getIntrinsicHeight();
		// 放大或者缩小的比例
		float scaleWidth = (float) newWidth / width;
		// Each axis gets its own ratio, so the aspect ratio is not kept: a 40×20 drawable scaled
		// to 80×80 gives 2.0 and 4.0. The intrinsic size must be positive, because a drawable
		// reporting -1 (no intrinsic size) makes Bitmap.createBitmap throw
		// IllegalArgumentException.
		float scaleHeight = (float) newHeight / height;
		int bitmapWidth = mDrawable.getIntrinsicWidth();
		int bitmapHeight = mDrawable.getIntrinsicHeight();
		// Drawables that may have transparency get the 32-bit config, which keeps alpha. Fully
		// opaque ones use 16-bit RGB_565, which takes half the memory.
		Bitmap.Config conf = mDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap oldbmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, conf);
		Canvas canvas = new Canvas(oldbmp);
		mDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
		mDrawable.draw(canvas);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Applies the matrix to the whole source with filtering, so the result is about newWidth ×
		// newHeight, e.g. 80×80 in the example above.
		Bitmap bitmap = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
		Drawable newbmd = new BitmapDrawable(bitmap);
		return newbmd;
	}
	// 微博授权对象
	private WeiboAuthListener	shareListener		= null;

	/**
	 * Refreshed from getUid in showShopDetail and used for the follow-state query.
	 */
	String	uid	= null;
	
	/**
	 * Reads the stored uid from private preferences. A missing key yields "", and null comes back
	 * only when the preferences object is null, so callers test for both null and "".
	 */
	final String getUid()
	{
		SharedPreferences preferences = context.getSharedPreferences("SharePeferenceName",Context.MODE_PRIVATE);
		if(preferences!=null)return preferences.getString("UidKey", "");
		return null;
	}

	static void showShareDialog(MallDetailActivity activity, String content)
	{
		AlertDialog shareDialog = new AlertDialog.Builder(activity.context).create();
		// show() comes before setContentView because AlertDialog installs its own content when it
		// is first created, which would replace a layout set earlier.
		shareDialog.show();
		shareDialog.setContentView(R.layout.dialog_mallerror_view);
		// The width is 275 dp converted to pixels. -2 is WRAP_CONTENT, so the height follows the
		// layout.
		shareDialog.getWindow().setLayout(DisplayUtils.dip2px(activity.context, 275), -2);
		// DialogManager keeps the text and the dialog, so the shared alertClickListener attached
		// to the three rows below can reach them.
		DialogManager.setAlertText(content);
		DialogManager.setAlertDialog(shareDialog);
		((TextView) shareDialog.findViewById(R.id.txt_error_mall_phone)).setOnClickListener(DialogManager.alertClickListener);
		((TextView) shareDialog.findViewById(R.id.txt_error_mall_opentime)).setOnClickListener(DialogManager.alertClickListener);
		((TextView) shareDialog.findViewById(R.id.txt_error_mall_address)).setOnClickListener(DialogManager.alertClickListener);
	}

	static void clearProgressDialog(MallDetailActivity activity)
	{
		// This only drops the reference and does not dismiss the dialog. Once it is null, likeShop
		// may open a new dialog and send the next request.
		activity.progressDialog = null;
	}

	static void likeShop(MallDetailActivity activity)
	{
		activity.actionType = "zan";
		// Without a shop id nothing is sent and no panel is shown.
		if (activity.shopId != null)
		{
			SessionManager.getInstance();
			// Any SNS type other than 1 counts as not logged in and shows the login view in
			// panelLayout instead.
			if (SessionManager.getSnsType(activity.context) != 1)
			{
				// 未登录时显示登录面板
				View loginView = activity.shareByWeiboHelper.createView();
				if (loginView != null)
				{
					activity.panelLayout.addView(loginView);
					activity.panelLayout.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				MelridexApp app = (MelridexApp) activity.getApplication();
				String userUid = activity.getUid();
				// An empty or missing uid is handled like a missing login, in the else branch
				// below.
				if (userUid != null && !"".equals(userUid))
				{
					String url;
					if (activity.isFollowed)
					{
						activity.getResources().getString(R.string.focus_cancel);
						// Only the city, uid and shop id vary. The other arguments are fixed, both
						// here and in the set URL below.
						url = ApiUrls.buildFavoriteDelUrl(app.getCityName(), "1", userUid, activity.shopId, String.valueOf(1));
					}
					else
					{
						activity.getResources().getString(R.string.focus_set);
						url = ApiUrls.buildFavoriteSetUrl(app.getCityName(), "1", userUid, activity.shopId, String.valueOf(1));
					}
					// A non-null progressDialog means a dialog is already up, and the tap is then
					// ignored entirely.
					if (activity.progressDialog == null)
					{
						activity.progressDialog = ProgressDialog.show(activity, null, null, true, false);
						if (!activity.focusRequested)
						{
							SessionManager.getInstance();
							// This is always true here, since the outer branch already required
							// type 1.
							if (SessionManager.getSnsType(activity.context) > 0)
							{
								// Set before load, so a second tap during the request cannot send
								// another one.
								activity.focusRequested = true;
								RequestTask task = new RequestTask(activity.focusProcessor);
								task.setRequestKey("DoFocus");
								// The body is ignored: success comes back as the key (onKey), as for the
								// store and brand follow requests.
								task.setMode(3);
								// The focus or unfocus request is retried on timeout (enableRetries: up to 2 more tries).
								task.enableRetries();
								task.load(url);
							}
						}
					}
				}
				else
				{
					activity.actionType = "zan";
					View loginView = activity.shareByWeiboHelper.createView();
					if (loginView != null)
					{
						activity.panelLayout.addView(loginView);
						activity.panelLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	static void resetFocusRequested(MallDetailActivity activity)
	{
		activity.focusRequested = false;
	}

	static void showShopDetail(MallDetailActivity activity)
	{
		// The coupon row is shown with its loading view visible. MallDetailCouponTask gets that
		// view and 0 as its only argument.
		LinearLayout titleLayout = (LinearLayout) activity.findViewById(R.id.mall_detail_item_zixun);
		titleLayout.setVisibility(View.VISIBLE);
		((TextView) titleLayout.findViewById(R.id.sub_title_list_item_title)).setText(activity.getString(R.string.tab_coupon_text));
		View loadingView = titleLayout.findViewById(R.id.linear_zixun);
		loadingView.setVisibility(View.VISIBLE);
		new MallDetailCouponTask(activity, loadingView).execute(new Integer[] { Integer.valueOf(0) });

		LinearLayout phoneLayout = (LinearLayout) activity.findViewById(R.id.mall_detail_item_phone);
		// Requires shopInfo to be set by parseShopInfo. Each row stays hidden when its field is
		// null or empty.
		if (activity.shopInfo.label != null && !"".equals(activity.shopInfo.label))
		{
			phoneLayout.setVisibility(View.VISIBLE);
			((TextView) phoneLayout.findViewById(R.id.sub_title_list_item_title)).setText(R.string.telephone);
			TextView phoneText = (TextView) phoneLayout.findViewById(R.id.sub_title_list_item_description);
			phoneText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
			// Only the first whitespace-separated token is shown and linkified, e.g. "1234567
			// 7654321" shows "1234567".
			String phone = activity.shopInfo.label.split("\\s+")[0];
			((ImageView) phoneLayout.findViewById(R.id.imageIcon)).setVisibility(View.VISIBLE);
			phoneText.setText(phone);
		}

		LinearLayout openLayout = (LinearLayout) activity.findViewById(R.id.mall_detail_item_time);
		if (activity.shopInfo.value != null)
		{
			// Commas become line breaks, e.g. "10:00-22:00,Sat 09:00-23:00" prints on two lines.
			// shopInfo.value is overwritten, so a repeat call finds no commas left.
			activity.shopInfo.value = activity.shopInfo.value.replace(",", "\n");
			if (!"".equals(activity.shopInfo.value))
			{
				openLayout.setVisibility(View.VISIBLE);
				((TextView) openLayout.findViewById(R.id.sub_title_list_item_title)).setText(R.string.open);
				((TextView) openLayout.findViewById(R.id.sub_title_list_item_description)).setText(activity.shopInfo.value);
			}
		}

		LinearLayout addressLayout = (LinearLayout) activity.findViewById(R.id.mall_detail_item_address);
		if (activity.shopInfo.note != null && !"".equals(activity.shopInfo.note))
		{
			addressLayout.setVisibility(View.VISIBLE);
			((TextView) addressLayout.findViewById(R.id.sub_title_list_item_title)).setText(R.string.mall_address);
			((TextView) addressLayout.findViewById(R.id.mall_addr)).setText(activity.shopInfo.note);
		}

		LinearLayout busLayout = (LinearLayout) activity.findViewById(R.id.mall_detail_item_bus);
		if (activity.shopInfo.key != null && !"".equals(activity.shopInfo.key))
		{
			busLayout.setVisibility(View.VISIBLE);
			((TextView) busLayout.findViewById(R.id.sub_title_list_item_title)).setText(R.string.bus);
			TextView busText = (TextView) busLayout.findViewById(R.id.sub_title_list_item_description);
			// 过长时先显示截断的内容，点击后展开
			if (activity.shopInfo.key.length() > activity.maxSummaryLength)
			{
				// A tag of false marks the row as collapsed for ExpandTextListener. A
				// 100-character text shows characters 0 to 69 until summaryLayout is clicked.
				busText.setTag(Boolean.valueOf(false));
				TextView expandText = (TextView) activity.summaryLayout.findViewById(R.id.txt_content);
				ImageView expandIcon = (ImageView) activity.summaryLayout.findViewById(R.id.image_kuozhan);
				activity.summaryLayout.setVisibility(View.VISIBLE);
				activity.summaryLayout.setOnClickListener(new ExpandTextListener(activity, busText, expandText, expandIcon));
				busText.setText(activity.shopInfo.key.substring(0, activity.maxSummaryLength));
			}
			else
			{
				busText.setText(activity.shopInfo.key);
			}
		}

		LinearLayout briefLayout = (LinearLayout) activity.findViewById(R.id.mall_detail_item_detail);
		if (activity.shopInfo.link != null && !"".equals(activity.shopInfo.link))
		{
			briefLayout.setVisibility(View.VISIBLE);
			((TextView) briefLayout.findViewById(R.id.sub_title_list_item_title)).setText(R.string.brief);
			TextView briefText = (TextView) briefLayout.findViewById(R.id.sub_title_list_item_description);
			// The limit is checked on the trimmed text, but the preview is cut from the untrimmed
			// text, so leading spaces count toward the 70 characters shown.
			if (activity.shopInfo.link.trim().length() > activity.maxSummaryLength)
			{
				briefText.setTag(Boolean.valueOf(false));
				briefText.setText(activity.shopInfo.link.substring(0, activity.maxSummaryLength));
				LinearLayout expandLayout = (LinearLayout) activity.findViewById(R.id.btn_textMore_jianjie);
				expandLayout.setVisibility(View.VISIBLE);
				TextView expandText = (TextView) expandLayout.findViewById(R.id.txt_more_text);
				ImageView expandIcon = (ImageView) expandLayout.findViewById(R.id.image_spread);
				// ExpandDetailListener gets the text, the icon and the label it needs to switch
				// between the preview and the full text.
				expandLayout.setOnClickListener(new ExpandDetailListener(activity, briefText, expandIcon, expandText));
			}
			else
			{
				briefText.setText(activity.shopInfo.link);
			}
		}

		activity.uid = activity.getUid();
		if (activity.uid != null && !"".equals(activity.uid))
		{
			RequestTask task = new RequestTask(activity.detailProcessor);
			// The local cache is off, so the follow state is fetched fresh each time, unlike the
			// cached detail request in onCreate.
			task.setUseLocalCache(false);
			// This key differs from the one the detail load uses, although both requests report to
			// detailProcessor.
			task.setRequestKey("Zm9jdXNkaXNjb3VudA");
			task.load(ApiUrls.buildIsFavoriteUrl(activity.shopId, 1, activity.uid, String.valueOf(1)));
		}
	}

	static void showMapAppChooser(MallDetailActivity activity)
	{
		// Cleared first so that reopening the chooser does not duplicate entries.
		activity.mapAppList.clear();
		ArrayList<ApplicationInfo> mapApps = new ArrayList<ApplicationInfo>();
		activity.installedApps = activity.getPackageManager().getInstalledApplications(0);
		// The scan stops early once both supported map packages are found.
		for (int index = 0; index < activity.installedApps.size(); index++)
		{
			ApplicationInfo info = activity.installedApps.get(index);
			String packageName = info.packageName;
			if (packageName.equals("com.autonavi.minimap"))
			{
				String label = activity.getPackageManager().getApplicationLabel(info).toString();
				NamedDrawable appInfo = new NamedDrawable(label, activity.getPackageManager().getApplicationIcon(info));
				activity.mapAppList.add(appInfo);
				mapApps.add(info);
			}
			else if (packageName.equals("com.baidu.BaiduMap"))
			{
				String label = activity.getPackageManager().getApplicationLabel(info).toString();
				NamedDrawable appInfo = new NamedDrawable(label, activity.getPackageManager().getApplicationIcon(info));
				activity.mapAppList.add(appInfo);
				mapApps.add(info);
			}
			if (mapApps.size() == 2)
			{
				break;
			}
		}
		// 未安装地图软件时用网页地图打开
		if (activity.mapAppList.size() == 0)
		{
			// With no map app installed, a web map query is built from lat, lng and shopName and
			// opened with ACTION_VIEW.
			String url = "http://mo.amap.com/?q=" + activity.lat + "," + activity.lng + "&name=" + activity.shopName + "&dev=0";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("\u9009\u62e9\u8f6f\u4ef6\u67e5\u770b\u4f4d\u7f6e");
			// Sized from mapApps, which has the same length as mapAppList, so toArray fills this
			// array in place.
			NamedDrawable[] apps = new NamedDrawable[mapApps.size()];
			activity.mapAppList.toArray(apps);
			activity.appAdapter = new MallDetailAdapter(activity, activity, apps);
			// MapAppChooserListener gets mapApps, so the index of the chosen row picks the
			// matching ApplicationInfo.
			builder.setAdapter(activity.appAdapter, new MapAppChooserListener(activity, mapApps));
			builder.create().show();
		}
	}

	/**
	 * Posts ShareAndLikeRunnable to the UI thread through context, so views can be touched
	 * whatever thread delivers the user info. context must already be set by onCreate.
	 */
	@Override
	public final void onUserInfo(ListEntry userInfo)
	{
		((Activity) context).runOnUiThread(new ShareAndLikeRunnable(this, userInfo));
	}

	public final void setActionType(String actionType)
	{
		this.actionType = actionType;
	}

	/**
	 * Parses the detail XML only once. The root element's attributes fill shopInfo (bus→key,
	 * phone→label, open→value, addr→note, brief→link, weibo→icon) plus lat and lng, and
	 * getAttribute gives "" rather than null for a missing attribute. Returns true only for that
	 * first parse; a null document, an already-set shopInfo, a missing root or any exception gives
	 * false.
	 */
	public final boolean parseShopInfo(Document doc)
	{
		if (doc == null) return false;
		if (shopInfo == null)
		{
			try
			{
				Element root = doc.getDocumentElement();
				if (root != null)
				{
					shopInfo = new Attachment();
					shopInfo.key = root.getAttribute("bus");
					shopInfo.label = root.getAttribute("phone");
					shopInfo.value = root.getAttribute("open");
					shopInfo.note = root.getAttribute("addr");
					shopInfo.link = root.getAttribute("brief");
					shopInfo.icon = root.getAttribute("weibo");
					lat = root.getAttribute("lat");
					lng = root.getAttribute("lng");
					return true;
				}
			}
			catch (Exception ex)
			{}
		}
		return false;
	}
	
	
	  @Override
	    protected void onActivityResult(final int requestCode, final int resultCode,
	                                    final Intent data) {		 
	        // Only when the Weibo view exists does the login result reach it, and panelLayout is
	        // then hidden (8 is View.GONE).
	        if (shareByWeiboHelper!=null&&shareByWeiboHelper.getWeiboView() != null) {
	        	shareByWeiboHelper.getWeiboView().handleActivityResult(requestCode, resultCode, data);
	        	panelLayout.setVisibility(8);
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	  
	  
	  
	Dialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_detail);
		// Set first because getUid, onUserInfo and the dialogs depend on it.
		context = this;
		mapAppList = new ArrayList<NamedDrawable>();
		density = getResources().getDisplayMetrics().density;
		panelLayout = (LinearLayout) findViewById(R.id.panel_layout);
		NetworkState ns = NetworkState.getInstance();
		// The shared NetworkState instance receives the application context only when it has none
		// yet.
		if (ns.getContext() == null)
		{
			ns.setContext(getApplicationContext());
		}

		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		summaryLayout = (LinearLayout) findViewById(R.id.shopsummary);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setOnClickListener(onBackClick);
		shareByWeiboHelper = new WeiboLoginHelper(this, shareListener);
		shareByWeiboHelper.fetchUid(this);
		rootLayout.setOnClickListener(new WeiboClickListener(this));
		layoutClickable = (RelativeLayout) findViewById(R.id.layout_clickable);
		layoutClickable.setClickable(true);
		layoutClickable.setOnClickListener(new MallDetailReloadClickListener(this));

		findViewById(R.id.call).setOnClickListener(onCallClick);

		MelridexApp app = (MelridexApp) getApplication();
		// Read before the request URL is built, because it is appended as a parameter.
		city = app.getCityName();

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			shopId = extras.getString(InputUtils.keyId);
			shopName = extras.getString(InputUtils.keyName);
			mallType = extras.getString("malltype");
		}

		Button bookButton = (Button) findViewById(R.id.book);
		bookButton.setOnClickListener(onBookClick);
		bookButton.setOnTouchListener(AppUtils.touchListener);

		TitleTextView categoryName = (TitleTextView) findViewById(R.id.category_name);
		if (shopName != null)
		{
			categoryName.setText(shopName);
		}
		else
		{
			String districtName = app.getDistrict();
			if (districtName == null)
			{
				districtName = getString(R.string.nearby_map);
			}
			categoryName.setText(getString(R.string.search_key) + InputUtils.separator + districtName);
		}
		// likeShop opens its own progress dialog only while this field is null, so follow taps are
		// ignored until the field is cleared.
		progressDialog = ProgressDialogHelper.showProgressDialog(this, null, null,0,true);
		
		// One week: 60·60·24·7 = 604800 seconds.
		int expireSeconds = 60 * 60 * 24 * 7;

		// Cache entries are kept per shop, under a subdirectory named by the shop id.
		String cacheSubDir = shopId;
		RequestTask task = new RequestTask(detailProcessor);
		task.setCacheTimeout(expireSeconds);
		task.setRequestKey("bWFsbGRldGFpbA");
		task.setSubDir(cacheSubDir);
		String requestAddress;
		// Without a shop id the task gets a null address.
		if (shopId == null)
		{
			requestAddress = null;
		}
		else
		{
			// Builds the base path plus "?spid=<id>", and "&city=<city>" when a city is known; id
			// 42 in city X gives "…?spid=42&city=X".
			StringBuilder builder = new StringBuilder(Base64.decode("bWFsbGRldGFpbA"));
			builder.append("?spid=");
			builder.append(shopId);
			if (city != null)
			{
				builder.append("&city=");
				builder.append(city);
			}
			requestAddress = builder.toString();
		}
		task.load(requestAddress);

		// Assigned last in onCreate. onDestroy calls flushLayoutCache on it.
		resources = getResources();
	}

	/**
	 * Read and written by likeShop and clearProgressDialog. Non-null means a progress dialog is
	 * up.
	 */
	ProgressDialog progressDialog = null;
	String city = null;
	/**
	 * Filled once by parseShopInfo. showShopDetail reads it and rewrites its value field.
	 */
	Attachment shopInfo = null;
	String kc_sina = null;
	/** The failure text that ShowLoadFailRunnable shows when the detail load fails. */
	String unusedText = null;

	@Override
	protected void onDestroy()
	{
		resources.flushLayoutCache();
		if (map != null)
		{
			map.clear();
			map = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// When the login panel is open, a back press only closes it and is consumed, leaving
			// the activity open.
			if (panelLayout.getVisibility() == View.VISIBLE)
			{
				panelLayout.setVisibility(View.GONE);
				return true;
			}
			// 带动画的finish();
			finish();
			// Sets the exit animation; it must follow finish() to take effect.
			overridePendingTransition(R.anim.fade_in, R.anim.right_out);
		}

		// After finishing, a first back press returns false without reaching super, so the default
		// back handling does not also run. Repeated key events fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onCreate attaches onBackClick to the back image, onCallClick to the call view and
	 * onBookClick to the book button.
	 */
	View.OnClickListener	onBackClick	= new MallDetailRefreshClickListener(this);
	View.OnClickListener	onCallClick	= new MallDetailSortClickListener(this);	
	View.OnClickListener	onMapClick	= new CopyTextClickListener(this);	
	View.OnClickListener	onOpenClick	= new ShareByEmailClickListener(this);	
	View.OnClickListener	onBookClick	= new CloseClickListener(this);

	/**
	 * MobclickAgent.onPause in onPause and MobclickAgent.onResume in onResume are paired calls.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

}

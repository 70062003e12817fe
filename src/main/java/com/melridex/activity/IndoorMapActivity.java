/*
 * Shows one mall's indoor map and the controls around it. onCreate wires the map view and buttons,
 * takes the venue, floor and store from a diandaomap URL query or from intent extras, opens a
 * progress dialog and starts MallListLoader for the current city. Results come back through
 * onProgress, onFinished and onFailed; onFinished fills the floor gallery from the cached result,
 * picks the start floor and slides the info panel in. mapView.enabled is also the flag for whether
 * that panel is shown. Sharing goes to Weixin directly, or to Weibo, where a missing route or
 * token opens a login view in shareContainer.
 */
package com.melridex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.model2.ListEntry;
import com.melridex.layout.ProgressDialog;
import com.melridex.layout.ProgressDialogHelper;
import com.melridex.layout.TextAdapter;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.FloorListener;
import com.melridex.mbsmap.LoadProgressListener;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSGallery;
import com.melridex.mbsmap.MBSIndoorMapView;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MallListLoader;
import com.melridex.mbsmap.MapDataManager;
import com.melridex.mbsmap.StoragePaths;
import com.melridex.publicf.AppUtils;
import com.melridex.sns.sina.sdk.TokenStore;
import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.utils.DialogManager;
import com.melridex.sns.utils.DisplayUtils;
import com.melridex.sns.utils.SessionManager;
import com.melridex.sns.utils.TitleTextView;
import com.melridex.sns.utils.WeiboLauncher;
import com.melridex.home.UserInfoListener;
import com.melridex.home.WeiboLoginHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the map view's listener (setMapListener(this)), so the floor buttons, the info panel and
 * the store taps are driven from here.
 */
public class IndoorMapActivity extends MBSActivity implements UserInfoListener,FloorListener,LoadProgressListener{
	
	MBSIndoorMapView mapView=null;
	private LinearLayout infoPanel;
	private ImageView backView;
	Button navigateButton;
	private Button shareButton;
	ImageView floorToggleView;
	private Button zoomInButton;
	ImageView floorView;
	Button floorUpButton=null;
	Button floorDownButton=null;
	private ImageView locateButton;

	FrameLayout loadingContainer;
	
	private Button zoomOutButton;
	private TextAdapter floorAdapter;
	/**
	 * Height of the info panel in pixels, set in onCreate from 44dp; slidePanel moves the panel by
	 * this amount.
	 */
	int panelHeight=0;
	ProgressDialog progressDialog=null;
	/**
	 * Query parameters from a diandaomap launch URL, keyed by name. It stays null for launches
	 * through ordinary extras, and onFinished uses that to choose where the start floor comes
	 * from.
	 */
	private Map launchParams=null;
	String mallId=null;
	TitleTextView titleView=null;
	// IWXAPI 是第三方app和微信通信的openapi接口
	IWXAPI weixinApi;
	/**
	 * Image path handed to the Weibo launcher as the picture to share.
	 */
	String tempImagePath=null;
	boolean flagEnabled=false;
	
	String latitude=null;
	String longitude=null;
	
	TextView titleLabel;
	LinearLayout shareContainer;
	ImageView closePanelView;
	TextView storeNameView;
	String mallType;
	MallListLoader mapLoader=null;
	MBSGallery floorGallery;

	/**
	 * Handed to WeiboLoginHelper in onCreate, so login results for the share flow come back
	 * through it.
	 */
	private WeiboAuthListener shareListener = new IndoorMapLoginCallback(this);
	WeiboLoginHelper shareHelper;

	public IndoorMapActivity() {
		super();
	}

	private View.OnClickListener titleClickListener = new IndoorMapMallDetailListener(this);
	TextView subtitleView=null;
	AdapterView.OnItemSelectedListener floorSelectListener=new IndoorMapItemSelectedListener(this);
	
	View.OnClickListener locateClickListener=new IndoorMapShowPanelListener(this);
	
	View.OnClickListener closePanelListener=new IndoorMapHidePanelListener(this);
	
	View.OnClickListener shareClickListener=new IndoorMapLeftKeyListener(this);
	
	View.OnClickListener zoomInListener=new IndoorMapRightKeyListener(this);
	
	View.OnClickListener floorUpListener=new IndoorMapFloorUpListener(this);
	View.OnClickListener floorDownListener=new  IndoorMapFloorDownListener(this);
	
	/**
	 * Runs a 500 ms vertical slide from fromY to toY in pixels. Showing uses -panelHeight to 0,
	 * which drops the panel in from above. Hiding uses 0 to -panelHeight. The listener gets the
	 * view and showFirst so it can act when the animation ends.
	 */
	private void slidePanel(final View view,int fromY,int toY,final boolean showFirst){
		TranslateAnimation anim=new TranslateAnimation(0, 0, fromY, toY);
		anim.setDuration(500);
		anim.setRepeatCount(0);

		
		anim.setAnimationListener(new IndoorMapAnimationListener(this, view , showFirst));
		
		view.setAnimation(anim);
		anim.startNow();
	}
	
	/**
	 * The stream is closed in finally, so it is released even when decoding throws. A failure to
	 * close is only printed.
	 */
	private Bitmap decodeRawBitmap(int id){
		InputStream in=getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens the SMS composer with no recipient and the body filled in; the user chooses who gets
	 * it.
	 */
	void sendSms(String body){
		Uri uri=Uri.parse("smsto:");
		Intent intent=new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", body);
		startActivity(intent);
	}
	
	/**
	 * Writes a JPEG at quality 60 whatever extension the path has. Open and write errors are
	 * printed, not thrown, so the caller gets no failure signal.
	 */
	static void saveBitmap(String path,Bitmap bitmap){
		File file=new File(path);
		try {
			FileOutputStream out=new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	// 提示用户下载最新版微信
	void showInstallWeixinDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示")
				.setMessage("您未安装最新版微信，是否现在就下载呢？")
				.setPositiveButton("确定", new WeChatDownloadListener(this))
				.setNegativeButton("取消", new IndoorMapCancelListener(this))
				.create();
		builder.show();
	}
	
	/**
	 * Creates the Weixin API object, stores it in weixinApi and returns whether registration
	 * succeeded. onCreate calls this only when the application holds no API yet.
	 */
	final boolean registerWeixin(){
		weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		return weixinApi.registerApp("YOUR_WEIXIN_APP_ID");
	}
	/**
	 * Static pointer to the activity instance last created or resumed. shareToWeibo, onUserInfo
	 * and showShareDialog use it as their Context.
	 */
	static Context appContext2;
	@Override
	public final void onProgress(int current,int total){
		if(progressDialog!=null){
			// Total and percent are copied only while total is still 0 or less. With calls (3,10)
			// then (7,10), the dialog takes total 10 and percent 3 from the first call, and the
			// second call only triggers updatePercent.
			if(progressDialog.total<=0){
				progressDialog.total=total;
				progressDialog.percent=current;
			}
			progressDialog.updatePercent();
		}
	}
	/**
	 * A store id of 0 is ignored. The search-from text decides the action: the placeholder name
	 * opens an input dialog for reporting a new store, and any other name opens
	 * StoreDetailActivity.
	 */
	@Override
	public final void onStoreSelected(long storeId){
		if(storeId!=0){
			String id=String.valueOf(storeId);
			String storeName=mapView.getSearchFromText();
			
			if(storeName!=null){
				// Same text that getDefaultStoreName returns, so it marks a store with no real
				// name yet.
				if(storeName.equals("新店开张 报道给我们!")){
					DialogManager.showInputDialog(this, 1, id, "name", true, getString(R.string.selectstore_ok));
				}
				else{
					
					Bundle bundle=new Bundle();
					bundle.putString("id", id);
					bundle.putString("mallId", mapView.getMapId());
					bundle.putString("CityCode", CityInfoStore.getInstance().getCity(this).id);
					bundle.putString("StoreName", storeName);
					Intent intent=new Intent(this, StoreDetailActivity.class);
					// SINGLE_TOP reuses a StoreDetailActivity that is already on top instead of
					// stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			
		}
	}
	
	/**
	 * Login callback: saves the user for the app-wide session, sends message 0 to MainActivity's
	 * handler, then continues the share on the UI thread, because this callback may not arrive
	 * there.
	 */
	@Override
	public final void onUserInfo(ListEntry entry){
		SessionManager.getInstance().saveUserInfo(appContext2, entry);
		MainActivity.mLocationHandler.sendEmptyMessage(0);
		runOnUiThread(new IndoorMapGenerateMapRunnable(this));
	}
	/**
	 * The progress dialog is dismissed as a success before the id is checked. A result for a map
	 * other than the one this view shows, or a null cached list, then leaves the gallery empty and
	 * the loading view visible.
	 */
	@Override
	public final void onFinished(String mapId){
		showLoadResult(true);
		if(mapId!=null&&mapView!=null&&mapId.equals(mapView.getMapId())){
			ArrayList objects=MapDataManager.getInstance().getCachedResult(mapView.getMapId());
			if(objects!=null){
				floorAdapter = new TextAdapter(this, objects);
				floorAdapter.mapView=mapView;
				floorGallery.setAdapter(floorAdapter);
				floorGallery.setOnItemSelectedListener(floorSelectListener);
				String floorIndex = null;
				Bundle extras=null;
				// Start floor, in order of precedence: the URL's floor value mapped to an index
				// through indexOfRoute, where not found (-1) falls back to index 0; else the
				// floorIndex extra; and when that is null, the FloorNum extra is looked up by id.
				if(launchParams != null&&launchParams.get("floor")!=null){
					floorIndex=String.valueOf(mapView.indexOfRoute(launchParams.get("floor").toString()));
					if(floorIndex.equals("-1")){
						floorIndex="0";
					}
				}
				else{
					extras=getIntent().getExtras();
					floorIndex=extras.getString("floorIndex");
				}
				
				if(floorIndex==null){
					String floorId=extras.getString("FloorNum");
					
					if(floorId!=null){
						mapView.selectFloorById(floorId);
					}
				}
				else{
					
					mapView.setCurrentIndex(Integer.valueOf(floorIndex));
				}
				// The gallery is synced after the map picks its floor, so the highlighted item
				// matches the map. Setting enabled marks the panel as shown before it slides in.
				floorGallery.setSelection(mapView.getCurrentIndex());
				mapView.enabled=true;
				loadingContainer.setVisibility(View.GONE);
				infoPanel.setVisibility(View.VISIBLE);
				slidePanel(infoPanel, -panelHeight, 0, true);
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Weibo login view gets the result first, because it may have started the activity
		// that returned. The share container is hidden after that.
		if(shareHelper!=null&&shareHelper.getWeiboView()!=null){
			shareHelper.getWeiboView().handleActivityResult(requestCode, resultCode, data);
			shareContainer.setVisibility(View.GONE);
		}
		// Result of the floor and store picker started under request code 4789198. With no data,
		// only the Weibo handling above runs.
		if (requestCode == 4789198 && data != null) {
			String floorId=data.getStringExtra("FloorNum");
			String storeId=data.getStringExtra("StoreId");
			int new_index;
			// With the panel hidden, the map jumps to the floor and store and the title is
			// refreshed. When the floor is already current and a store was given, only the
			// selection is made. Otherwise the floor changes by id and the store becomes the route
			// target.
			if(infoPanel.getVisibility()==View.GONE){
				mapView.selectFloorWithTime(floorId, storeId);
				String title=mapView.getCurrentFloorName();
				titleLabel.setText(title);
			}
			else if(mapView.getCurrentItem().id.equals(floorId)&&storeId!=null){
				mapView.selectFloorWithTime(floorId, storeId);
			}
			else{
				mapView.selectFloorById(floorId);
				mapView.setRouteId(Long.valueOf(storeId));
			}
			new_index=mapView.getCurrentIndex();
			if(floorGallery!=null){
				floorGallery.setSelection(new_index);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_indoormap);
		appContext2=this;
		shareContainer=(LinearLayout)findViewById(R.id.container_weibo);
		titleLabel=(TextView)findViewById(R.id.title);
		locateButton=(ImageView)findViewById(R.id.locate);
		floorView=(ImageView)findViewById(R.id.floor);
		floorToggleView=(ImageView)findViewById(R.id.floor_toggle);
		backView=(ImageView)findViewById(R.id.func_share_icon);
		
		navigateButton=(Button)findViewById(R.id.navigate);
		navigateButton.setEnabled(false);
		mapView = (MBSIndoorMapView)findViewById(R.id.mapview);
		
		// Converts 44dp to pixels by densityDpi/160. At 320 dpi this gives 44*320/160 = 88 px.
		panelHeight=(int)(44*getResources().getDisplayMetrics().densityDpi/160.0F);
		
		shareHelper=new WeiboLoginHelper(this, shareListener);
    	
    	shareHelper.fetchUid(this);
		
		
		// The map needs both bitmaps before it draws its position cursor and route marker.
		Bitmap cursorBitmap=decodeRawBitmap(R.drawable.navi_arrow);
		Bitmap markerBitmap=decodeRawBitmap(R.drawable.route_marker);
		mapView.setFloorImages(cursorBitmap, markerBitmap);
		mapView.setMapListener(this);
		
		loadingContainer=(FrameLayout)findViewById(R.id.container_loading);

		
		backView.setOnClickListener(locateClickListener);
		
		closePanelView=(ImageView)findViewById(R.id.func_close_icon);
		closePanelView.setOnClickListener(closePanelListener);
		infoPanel=(LinearLayout)findViewById(R.id.info_panel);
		infoPanel.setClickable(true);
		storeNameView=(TextView)findViewById(R.id.storename);
		shareButton=(Button)findViewById(R.id.map_floor_down);
		shareButton.setOnClickListener(shareClickListener);
		
		
		// The tags hold a Boolean toggle state that starts as false for these two image views.
		floorToggleView.setTag(Boolean.valueOf(false));
		

		zoomInButton=(Button)findViewById(R.id.map_floor_up);
		zoomInButton.setOnClickListener(zoomInListener);
		
		floorView.setTag(Boolean.valueOf(false));
		
		floorUpButton=(Button)findViewById(R.id.map_zoom_in);
		floorUpButton.setOnClickListener(floorUpListener);
		
		floorDownButton=(Button)findViewById(R.id.map_zoom_out);
		floorDownButton.setOnClickListener(floorDownListener);
		RelativeLayout zoomButtonsLayout=(RelativeLayout)findViewById(R.id.layout_zoom);
		zoomButtonsLayout.bringToFront();
		zoomOutButton=(Button)findViewById(R.id.quit);
		zoomOutButton.setOnClickListener(new IndoorMapCloseListener(this));
		zoomOutButton.setOnTouchListener(AppUtils.touchListener);
		
		
		titleView=(TitleTextView)findViewById(R.id.map_title);
		titleView.setOnClickListener(titleClickListener);
		
		
		navigateButton.setOnClickListener(new IndoorMapStoreListener(this));
		navigateButton.setOnTouchListener(AppUtils.touchListener);
		
		floorGallery=(MBSGallery)findViewById(R.id.gallery_floor);

		String scheme = getIntent().getScheme();
		
		// URL launches fill launchParams. All other launches read the same values from intent
		// extras.
		if(scheme!=null&&scheme.equals("diandaomap")){
	    	String dataString = getIntent().getDataString();
	    	String temp=null;
	    	
			// 反复解码，直到字符串不再变化
			try {
				// Decodes until the string stops changing, so values encoded twice are fully
				// decoded. For example "%2541" becomes "%41", then "A", and the next pass returns
				// "A" again and ends the loop. On a malformed escape, the last good string is
				// kept.
				while(true){
					temp=URLDecoder.decode(dataString, "utf8");
					if(dataString.equals(temp)){
						break;
					}
					dataString=temp;
					}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			}
			
			
	    	if(dataString != null){
	    		if(launchParams==null){
		    		launchParams=new HashMap();
		    	}
	    		// With no '?', indexOf gives -1 and substring(0) parses the whole string as the
	    		// query.
	    		int index=dataString.indexOf('?');
	    		String lastStr=dataString.substring(index+1);
	    		String splits[]=lastStr.split("&");
	    		for(String s:splits){
	        		String ns=s.toString();
	        		// Parts without '=' are skipped. Each key ends at the first '=', so a value
	        		// may contain '='. A repeated key keeps its last value.
	        		if(ns.indexOf('=')<0){
	        			continue;
	        		}
	        		String key=ns.substring(0,ns.indexOf('='));
	        		String Value=ns.substring(ns.indexOf('=')+1);
	        		launchParams.put(key, Value);
	        	}
	    	}
	    	MobclickAgent.onEvent(this, "launch_url");
	    	// Title and level name come from the matching entry in the city's map list when one is
	    	// found. Otherwise the nm parameter is used. The venue id is set on every path.
	    	if(launchParams.get("venue")!=null){
	    		MelridexApp app=(MelridexApp)getApplication();
	    		mallId=(String)app.getCityName();
				boolean exist=false;
				if(app!=null&&mallId!=null&&!mallId.equals("")){
					ArrayList mapList=com.melridex.data.MapDataManager.getAllItems(mallId);
					if(mapList!=null&&mapList.size()!=0){
						for(Object o:mapList){
							MBSMallItemInfo info=(MBSMallItemInfo)o;
							if(info.id.equals(launchParams.get("venue"))){
								// All spaces are removed from the title, so "Grand Mall " becomes
								// "GrandMall".
								String title=info.name.trim().replace(" ", "");
								
								titleView.setText(title);
								mapView.setLevelId(info.name);
								mapView.setVenueId(launchParams.get("venue").toString());
								exist=true;
								break;
							}
						}
						if(exist==false&&launchParams.get("nm")!=null){
							if(titleView!=null){
								String title=launchParams.get("nm").toString().trim().replace(" ", "");
								
								titleView.setText(title);
							}
							mapView.setLevelId(launchParams.get("nm").toString());
						}
						mapView.setVenueId(launchParams.get("venue").toString());
					
					}
					else{
						if(launchParams.get("nm")!=null){
							if(titleView!=null){
								titleView.setText(launchParams.get("nm").toString());
							}
							mapView.setLevelId(launchParams.get("nm").toString());
						}
						mapView.setVenueId(launchParams.get("venue").toString());
					}
				}
				else{
					if(launchParams.get("nm")!=null){
						if(titleView!=null){
							titleView.setText(launchParams.get("nm").toString());
						}
						mapView.setLevelId(launchParams.get("nm").toString());
					}
					mapView.setVenueId(launchParams.get("venue").toString());
				}
	    		
				
	    	}
	    	
	    	// Floor defaults to "1". onFinished resolves it through indexOfRoute and falls back to
	    	// index 0 when no floor matches.
	    	if(launchParams.get("floor")==null){
	    		launchParams.put("floor", "1");
	    	}
	    	// unit holds a numeric store id, which becomes the map's route target.
	    	if(launchParams.get("unit")!=null){
	    		mapView.setRouteId(Long.valueOf(launchParams.get("unit").toString()));
	    	}
	    }
		else{
			// Extras give venue id, level name, an optional store id for the route, coordinates
			// and the mall type.
			Bundle extras=getIntent().getExtras();
			
			if(extras!=null){
				mapView.setVenueId(extras.getString("id"));
				mapView.setLevelId(extras.getString("nm"));
				titleView.setText(mapView.getLevelId());
				String storeId=extras.getString("StoreId");
				if(storeId!=null){
					mapView.setRouteId(Long.valueOf(storeId));
				}
				latitude=extras.getString("lat");
				longitude=extras.getString("lng");
				mallType=extras.getString("malltype");
			
			}
		}
		
		locateButton.setOnClickListener(titleClickListener);
		
		// The dialog must exist before loading starts, because onFailed and onFinished both
		// dismiss it through showLoadResult.
		showProgress();
		mapLoader=new MallListLoader(this);
		String city=((MelridexApp)getApplication()).getCityName();
		// A null or empty city name skips loading and goes straight to the failure path.
		if(city!=null&&!"".equals(city)){
			mapLoader.load(mapView.getMapId(), city);
		}
		else{
			onFailed();
		}
		
		MelridexApp app=(MelridexApp)getApplication();
		app.setIndoorMapView(mapView);
		weixinApi=app.getWxApi();
		// The Weixin API object and its registration result live in the application, so it is
		// registered once and shared across instances.
		if(weixinApi==null){
			app.setRegistered(registerWeixin());
			app.setWxApi(weixinApi);
		}
		tempImagePath = StoragePaths.getTmpDir()+"indoorMapTemp.png";  
		flagEnabled = app.isRegistered();		
	}
	
	@Override
	public final int getTextColor(){
		return Color.argb(255, 255, 255, 255);
	}
	@Override
	public final int getAccentColor(){
		return Color.argb(255, 164, 137, 107);
	}
	@Override
	public final int getDisabledColor(){
		return Color.argb(153, 106, 128, 137);
	}
	@Override
	public final int getPressedColor(){
		return Color.argb(153, 115, 206, 231);
	}
	@Override
	public final int getTopBarColor(){
		return Color.argb(153, 173, 109, 61);
	}
	@Override
	public final int getBottomBarColor(){
		// Alpha is the first argument: 255-102 = 153, about 60% opaque, the same alpha used by
		// several other colors here.
		return Color.argb(255-102, 247, 244, 235);
	}
	@Override
	public final int getMaskColor(){
		return Color.argb(128, 255, 127, 0);
	}
	@Override
	public final int getLineColor(){
		return Color.argb(255, 217, 217, 217);
	}
	@Override
	public final int getHintColor(){
		return Color.argb(153, 224, 213, 205);
	}
	@Override
	public final int getLinkColor(){
		return Color.argb(255, 16, 80, 129);
	}
	
	@Override
	protected void onDestroy() {
		if(mapView != null){
			mapView.destroy();
			mapView=null;
		}
		// Cleared only when the static field still points to this instance, so a newer instance
		// keeps its reference.
		if(appContext2==this){
			appContext2=null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open share or login view and consumes the key. Otherwise the
			// activity finishes, which also cancels the map load.
			if(shareContainer.getVisibility()==View.VISIBLE){
				shareContainer.setVisibility(View.GONE);
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restored on every resume, so the static context tracks the instance in front.
		appContext2=this;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public final void showInfoPanel(){
		if(infoPanel!=null){
			
			// mapView.enabled false means the panel is hidden. The check stops a second slide-in
			// while the panel is already shown.
			if(!mapView.enabled){
				infoPanel.setVisibility(View.VISIBLE);
				slidePanel(infoPanel, -panelHeight, 0, true);
				mapView.enabled=true;
			}
		}
	}
	
	@Override
	public final void setFloorUpEnabled(boolean enable){
		if(floorUpButton!=null){
			if(enable){
				floorUpButton.setClickable(true);
				floorUpButton.setBackgroundResource(R.drawable.map_floor_n);
			}
			else{
				floorUpButton.setClickable(false);
				floorUpButton.setBackgroundResource(R.drawable.map_floor_n_alpha);
			}
		}
	}
	
	@Override
	public final void setFloorDownEnabled(boolean enable){
		if(floorDownButton!=null){
			if(enable){
				floorDownButton.setClickable(true);
				floorDownButton.setBackgroundResource(R.drawable.map_floor_m);
			}
			else{
				floorDownButton.setClickable(false);
				floorDownButton.setBackgroundResource(R.drawable.map_floor_m_alpha);
			}
		}
	}
	
	@Override
	public final void hideInfoPanel(){
		// Runs only while the panel is marked shown. The slide-up starts before the view is set to
		// GONE, and the flag is then cleared so showInfoPanel can bring it back.
		if(infoPanel!=null&&mapView!=null&&mapView.enabled){
			String title=mapView.getCurrentFloorName();
			slidePanel(infoPanel, 0, -panelHeight, false);
			infoPanel.setVisibility(View.GONE);
			mapView.enabled=false;
		}
	}
	
	@Override
	public void finish() {
		if(mapLoader!=null){
			mapLoader.cancel();
			mapLoader=null;
		}
		super.finish();
	}
	
	/**
	 * Returns false when no route is selected or no Weixin API exists. Otherwise it returns what
	 * sendReq reports, and only a successful send logs the weixin_share event.
	 */
	public final boolean shareToWeixin(){
		WXWebpageObject webpage = new WXWebpageObject();
		
		String routeId=mapView.getCurrentRouteId();
		if(routeId==null){
			return false;
		}
		// The link carries venue, floor and store (unit), the same keys this activity parses from
		// its own launch URL.
		webpage.webpageUrl = "http://map.indoor-share.example/m/seeme.html?venue="+mapView.getMapId()+"&floor="+mapView.getCurrentFloorId()+"&unit="+routeId;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "室内位置分享";
		String storeName=mapView.getSearchToText();
		// An empty destination name is replaced by a default label in the message.
		if(storeName.equals("")){
			storeName="新店铺";
		}
		msg.description = "我在“" + mapView.getLevelId() + "”-"+mapView.getCurrentFloorName()+"-"+mapView.getSearchFromText()+"-"+storeName+"!";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.thumbData=com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		if(weixinApi==null){
			return false;
		}
		boolean result = weixinApi.sendReq(req);
		if(result){
			MobclickAgent.onEvent(this, "weixin_share");
		}
		return result;
	}
	
	/**
	 * Without a route or a valid stored token, the login view is shown. After login, onUserInfo
	 * saves the map's snapshot (IndoorMapGenerateMapRunnable), then calls this again.
	 */
	final void shareToWeibo(){
		SessionManager mUserManager=SessionManager.getInstance();
		int snsType=SessionManager.getSnsType(appContext2);
		
		
		String storeName=mapView.getSearchToText();
		if(storeName.equals("")){
			storeName="新店铺";
		}
		String routeId=mapView.getCurrentRouteId();
		MainActivity.mShareHelper = TokenStore.loadToken(appContext2);
		// A missing route or an invalid stored token leads to the login view, not to a share.
		if(routeId==null||MainActivity.mShareHelper==null||!MainActivity.mShareHelper.isValid()){
			
			View viewWeiboLogin = shareHelper.createView();
			if (viewWeiboLogin != null) {
				shareContainer.addView(viewWeiboLogin);
				shareContainer.setVisibility(View.VISIBLE);
			}
		}
		else{
			String link="http://map.indoor-share.example/m/seeme.html?venue="+mapView.getMapId()+"&floor="+mapView.getCurrentFloorId()+"&unit="+routeId+"&stype=weibo";
			String content="室内位置分享"+"    "+"我在“" + mapView.getLevelId() + "”-"+mapView.getCurrentFloorName()+"-"+mapView.getSearchFromText()+"-"+storeName+"! "+link;
			// Only SNS type 1 launches the share with the text and the temporary map image. Any
			// other type shows the login view.
			switch(snsType){
			case 1:
				WeiboLauncher.launchWeibo(this, snsType, content, tempImagePath);
				break;
			default:
				View viewWeiboLogin = shareHelper.createView();
				if (viewWeiboLogin != null) {
					shareContainer.addView(viewWeiboLogin);
					shareContainer.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	
	@Override
	public final void showProgress() {
		// Opens the dialog with progress 0. onProgress then fills in the total on its first call.
		progressDialog=ProgressDialogHelper.showProgressDialog(this, null, null, 0, false);
	}
	
	/**
	 * Needs progressDialog from showProgress. Success and failure close it with different
	 * messages.
	 */
	@Override
	public final void showLoadResult(boolean suc){
		if(suc){
			progressDialog.dismissDialogOnSuccess("获取数据成功");
		}
		else{
			progressDialog.dismissDialogOnFail("获取数据失败");
		}
	}
	
	@Override
	public final String getDefaultStoreName(){
		return "新店开张 报道给我们!";
	}
	
	@Override
	public final void onFailed(){
		showLoadResult(false);
	}
	@Override
	public final void showShareDialog(){
		// The dialog is shown before setContentView, so the custom layout replaces its content and
		// the three rows below are found in that layout. The width is fixed at 275dp, and the
		// height wraps the content.
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setOwnerActivity((IndoorMapActivity)appContext2);
		dialog.setContentView(R.layout.dialog_share);
		dialog.getWindow().setLayout(DisplayUtils.dip2px(appContext2, 275),ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout ok=(LinearLayout)dialog.findViewById(R.id.info_ok);
		LinearLayout share=(LinearLayout)dialog.findViewById(R.id.info_one);
		LinearLayout remind=(LinearLayout)dialog.findViewById(R.id.info_two);
		ok.setOnClickListener(new IndoorMapDialogOkListener(this, dialog));
		
		share.setOnClickListener(new IndoorMapGenerateMapListener(this, dialog));
		remind.setOnClickListener(new IndoorMapShareListener(this, dialog));
	}
	
}

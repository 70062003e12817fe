package com.melridex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.melridex.mbsmap.MBSActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

/**
 * Launch screen. It shows activity_main, runs startup work shortly after the window gains focus,
 * and finishes once it stops.
 */
public class Melridex extends MBSActivity {

	MelridexApp melridexApp;
	
	// 主页
	Context hostContext;

	// 版本号
	static String versionId = "2012020801";
	// APP KEY
	static String appKey = "YOUR_APP_KEY";
	// PREFS 名称
	public static String prefsName = "melridex";

	// 版本号key
	private final String versionCodeKey = "VERSIONCODE";

	IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		hostContext = this;
		// Must exist before the first focus change, because onWindowFocusChanged posts initTask
		// through it.
		uiHandler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		
		 super.onPause();
		 MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		setFinishAnimation(R.anim.hold, R.anim.hold);
		uiHandler.removeCallbacks(initTask);
		initPosted = false;
		// Finishes whenever the activity stops, so this screen is never returned to.
		finish();
	}

	
	// 主UI Task
	Runnable initTask = new InitRunnable(this);
	// UI 线程异步回调
	private Handler uiHandler;
	// Set when initTask is posted, so the startup work runs once.
	private boolean initPosted = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && !initPosted) {
			// Posted on the first focus gain only, so initTask runs once. It runs 1000 ms later
			// on the UI thread.
			initPosted = true;
			uiHandler.postDelayed(initTask, 1000);
		}

	}
	
}

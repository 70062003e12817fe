package com.melridex;

import android.content.Context;

import com.melridex.mbsmap.AccessTokenManager;
import com.melridex.mbsmap.FileScanner;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.StoragePaths;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * Startup work, run on the UI thread after Melridex gains focus. NetworkState gets its context
 * first so later steps can use it.
 */
final class InitRunnable implements Runnable {

	final Melridex owner;
	
	InitRunnable(final Melridex d) {
		owner = d;
	}
	
	@Override
	public final void run() {

		Context context = owner.getApplicationContext();

		String vid = Melridex.versionId;
		String appkey = Melridex.appKey;
		String localPath = Melridex.prefsName;

		// 网络检查模块，放在最前面
		NetworkState netState = NetworkState.getInstance();
		netState.setContext(context);

		// 保存vid和appkey的
		AccessTokenManager atm = AccessTokenManager.getInstance();
		if (atm != null) {
			atm.saveCredentials(vid, appkey);
		}

		// 本地路径
		if (localPath == null) {
			// Applies only if prefsName has been set to null.
			localPath = netState.getContext()
					.getPackageName();
		}
		StoragePaths.getInstance().setRootDir(context, localPath);

		// onPostExecute reads owner.melridexApp. It is posted to this same UI thread, so it runs
		// only after this method assigns the field below.
		LaunchTask task = new LaunchTask(owner);
		task.execute();

		MobclickAgent.updateOnlineConfig(owner);
		FileScanner.startCleanup();

		owner.melridexApp = (MelridexApp) owner.getApplication();
		owner.wxApi = WXAPIFactory.createWXAPI(owner, "YOUR_WECHAT_APP_ID");
		
		// The registerApp result is kept so other code can check isRegistered().
		owner.melridexApp.setRegistered(owner.wxApi.registerApp(
				"YOUR_WECHAT_APP_ID"));
		owner.melridexApp.setWxApi(owner.wxApi);
	
	}

}

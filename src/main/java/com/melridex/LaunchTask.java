/*
 * Runs the startup decision off and then on the UI thread. doInBackground sets the storage root
 * and loads city data, returning boxed 0 on success or -1 if the root could not be set.
 * onPostExecute then either finishes the owner activity, or compares the version code stored in
 * SharedPreferences with the installed one to pick MainActivity or ScrollLayoutActivity, and
 * stores the current code. It reads owner.melridexApp, so that field must be assigned before the
 * result is delivered.
 */
package com.melridex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melridex.activity.MainActivity;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.LoginChecker;
import com.melridex.mbsmap.StoragePaths;

public final class LaunchTask extends AsyncTask
{
	final Melridex owner;

	public LaunchTask( final Melridex d )
	{
		super();
		owner = d;
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		StoragePaths paths = StoragePaths.getInstance();
		
		// A false result from setRootDir is the only failure path: -1 tells onPostExecute to
		// finish instead of navigating.
		if( !paths.setRootDir(owner.getApplicationContext(), 
							  Melridex.prefsName) )
		{
			return -1;
		}
		
		CityInfoStore store = CityInfoStore.getInstance();
		if( store != null )
		{
			// Uses hostContext, which Melridex sets in onCreate.
			store.loadCity(owner.hostContext);
		}
		
		return 0;
	}
	
	@Override
	protected final void onPostExecute( final Object result )
	{
		
		boolean isNotify = false;
		// The cast is sound because doInBackground returns only boxed 0 or -1.
		int tmp = (Integer)result;
		if( tmp == -1 )
		{
			// The toast shows only for a logged-in user, but the activity finishes in both cases
			// and no new screen starts.
			if( LoginChecker.isLoggedIn() ) {
				String content = owner.getApplicationContext().getResources().getString(R.string.noSDRemind);
				Toast.makeText(owner.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
			}
			owner.finish();
		}
		else {
			isNotify = true;
		}
		
		if( isNotify ) {
		    
			int versionCode = 0;
			Intent intent = null;
			try {
				versionCode = owner.melridexApp.getPackageManager().getPackageInfo(
						owner.hostContext.getPackageName(), 0).versionCode;
				// 初始化SharedPreferences
				SharedPreferences localData = owner.getApplicationContext().getSharedPreferences(
						Melridex.prefsName, Context.MODE_PRIVATE);
				// 判断是否存在版本号码
				int vencode = localData.getInt("VERSIONCODE", -1);
				// A missing key reads as -1. For example, stored 5 with installed 5 goes to
				// MainActivity, while stored -1 on a first run or 4 after an update goes to the
				// intro pages.
				if( vencode != -1 && vencode == versionCode ) {
					// 进入主页
					intent = new Intent( Intent.ACTION_MAIN ).setClass
							( owner, MainActivity.class );
				}
				else {
					SharedPreferences.Editor editor = localData.edit();
					editor.putInt(Melridex.prefsName, 1);
					editor.commit();
					intent = new Intent();
					intent.setClass(owner, ScrollLayoutActivity.class);
				}
				// 保存版本号码到SharedPreferences
				SharedPreferences.Editor editor = localData.edit();
				// Written on every successful launch, so the next launch with the same version
				// skips the intro.
				editor.putInt("VERSIONCODE", versionCode);
				editor.commit();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			owner.startActivity(intent);
		}

	}

}

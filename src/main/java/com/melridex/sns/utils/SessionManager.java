/*
 * Keeps the signed-in user's profile in memory and in the login_info preferences, the same store
 * LoginPrefs reads. saveUserInfo writes it, loadUserInfo fills the cache from storage on first
 * use, and clearUserInfo wipes both. One instance is shared through getInstance.
 */
package com.melridex.sns.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melridex.activity.MainActivity;
import com.melridex.model2.ListEntry;
import com.melridex.sns.sina.sdk.TokenStore;

public final class SessionManager
{
  private ListEntry userInfo;

  public static SessionManager getInstance()
  {
    return SessionManagerHolder.instance;
  }

  public static boolean initSdk(Context applicationContext)
  {
		// Stores the loaded token on MainActivity.mShareHelper as a side effect; the return value
		// only reports whether that token is valid.
		MainActivity.mShareHelper = TokenStore.loadToken(applicationContext.getApplicationContext());
		if(MainActivity.mShareHelper.isValid()){
			return true;
		}else{
			return false;
		}
  }

  public static int getSnsType(Context context)
  {
    return LoginPrefs.getSnsType(context.getApplicationContext());
  }

  public final void saveUserInfo(Context context, ListEntry item)
  {
    this.userInfo = item;
    context = context.getApplicationContext();
    // A null item clears the cache but leaves the stored values untouched.
    if (item != null)
    {
      SharedPreferences.Editor localEditor = context.getSharedPreferences("login_info", 0).edit();
      // Clearing first leaves only the four keys below: position as sns_type, title as uid, url as
      // profile_image_url and subtitle as screen_name.
      localEditor.clear();
      localEditor.putInt("sns_type", item.position);
      localEditor.putString("uid", item.title);
      localEditor.putString("profile_image_url", item.url);
      localEditor.putString("screen_name", item.subtitle);
      localEditor.commit();
    }
  }

  public final boolean clearUserInfo(Context context)
  {
    this.userInfo = null;
    return context.getApplicationContext()
      .getSharedPreferences("login_info", 0)
      .edit().clear().commit();
  }

  public final ListEntry loadUserInfo(Context context)
  {
    int i = -1;
    if (this.userInfo == null)
    {
      context = context.getApplicationContext();
      // LoginPrefs defaults to 0, so with nothing stored this check passes and the entry built
      // below has position -1 and null strings.
      if (LoginPrefs.getSnsType(context) != -1)
      {
        SharedPreferences prefs = context.getSharedPreferences("login_info", 0);
        if (prefs != null)
        {
          this.userInfo = new ListEntry();
          this.userInfo.position = prefs.getInt("sns_type", i);
          this.userInfo.title = prefs.getString("uid", null);
          this.userInfo.url = prefs.getString("profile_image_url", null);
          this.userInfo.subtitle = prefs.getString("screen_name", null);
        } else {
        	this.userInfo = null;
        }
      } else {
    	  this.userInfo = null;
      }
    }
    return this.userInfo;
  }
}

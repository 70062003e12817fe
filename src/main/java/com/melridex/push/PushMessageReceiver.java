/*
 * Handles three push-service broadcasts by their action. A message is forwarded to MainActivity
 * under the extra "message". A successful bind result has its app, channel and user ids saved to
 * the default shared preferences. A notification tap opens MainActivity with the notification's
 * title and content. Other actions are ignored.
 */
package com.melridex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melridex.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String messageString = intent.getExtras().getString("message_string");
			Intent i = new Intent("com.baiud.pushdemo.action.MESSAGE");
			i.putExtra("message", messageString);
			i.setClass(context, MainActivity.class);
			i.addFlags(268435456);

			context.startActivity(i);
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent.getStringExtra("method");
			// The error code is read from the error_msg extra with 0 as the default, so a missing
			// extra counts as success.
			int errorCode = intent.getIntExtra("error_msg", 0);
			// Converting the content bytes to a String uses the platform default charset and needs
			// the extra to be present.
			String content = new String(intent.getByteArrayExtra("content"));

			if (("method_bind".equals(method)) && (errorCode == 0)) {
				String appid = "";
				String channelid = "";
				String userid = "";
				// If parsing fails partway, the ids not yet read keep their initial values, and
				// all three are still written below.
				try {
					JSONObject jsonContent = new JSONObject(content);
					JSONObject params = jsonContent.getJSONObject("response_params");
					appid = params.getString("appid");
					channelid = params.getString("channel_id");
					userid = params.getString("user_id");
				} catch (JSONException e) {
					Log.e("PushDemoActivity", "Parse bind json infos error: " + e);
				}
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("appid", appid);
				editor.putString("channel_id", channelid);
				editor.putString("user_id", userid);
				// commit writes synchronously on the receiver's thread, and its result is not
				// checked.
				editor.commit();
			}
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.d(TAG, "intent=" + intent.toUri(0));
			Intent intent2 = new Intent();
			intent2.addFlags(268435456);
			intent2.setClass(context, MainActivity.class);
			intent2.putExtra("notification_title", intent.getStringExtra("notification_title"));

			intent2.putExtra("notification_content", intent.getStringExtra("notification_content"));
			context.startActivity(intent2);
		}
	}
}

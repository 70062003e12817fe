/*
 * Stand-in for the push service. Started with the key of the app's api_key meta-data, it binds at
 * once and broadcasts the bind answer to the app (action RECEIVE, method_bind, error 0, the ids
 * as JSON); another key gets an error answer.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushManager {

	private PushManager() {
	}

	public static void startWork(Context context, String apiKey) {
		String registered = null;
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			registered = meta == null ? null : meta.getString("api_key");
		} catch (PackageManager.NameNotFoundException e) {
			// no key is registered
		}
		JSONObject content = new JSONObject();
		int error = 0;
		try {
			if (apiKey != null && apiKey.equals(registered)) {
				JSONObject params = new JSONObject();
				params.put("appid", String.valueOf(Math.abs(apiKey.hashCode())));
				params.put("channel_id", String.valueOf(Math.abs((context.getPackageName() + "/channel").hashCode())));
				params.put("user_id", String.valueOf(Math.abs((context.getPackageName() + "/" + apiKey).hashCode())));
				content.put("response_params", params);
			} else {
				error = 1;
				content.put("error_msg", "unknown api key");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Intent answer = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		answer.setPackage(context.getPackageName());
		answer.putExtra("method", "method_bind");
		answer.putExtra("error_msg", error);
		answer.putExtra("content", content.toString().getBytes());
		context.sendBroadcast(answer);
	}
}

/*
 * Stand-in for the analytics SDK's agent. Nothing is sent anywhere: the events the app counts are
 * kept in EVENTS (for the tests to read); page pauses and resumes and the start-up call do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {

	/** The ids of the events counted so far, oldest first. */
	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		EVENTS.add(eventId);
	}

	/** The one-off start-up call, which fetches the analytics service's online settings. */
	public static void updateOnlineConfig(Context context) {
	}
}

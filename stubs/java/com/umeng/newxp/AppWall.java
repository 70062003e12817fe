/*
 * Stand-in for the recommended-apps wall's data for one ad slot. No ad service is asked: the wall
 * lists the apps in APPS (put there by the host or a test) at the time of requestData.
 */
package com.umeng.newxp;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppWall {

	/** The apps on offer, in order. */
	public static final List<WallApp> APPS = Collections.synchronizedList(new ArrayList<WallApp>());

	private final String slotId;
	private final List<WallApp> apps = new ArrayList<WallApp>();

	public AppWall(String slotId) {
		this.slotId = slotId;
	}

	public void requestData(Context context, AppWallListener listener) {
		apps.clear();
		apps.addAll(APPS);
	}

	public List<WallApp> getApps() {
		return apps;
	}
}

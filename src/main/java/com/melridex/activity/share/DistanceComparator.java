/*
 * Orders MBSMallItemInfo entries by ascending distance.
 */
package com.melridex.activity.share;

import com.melridex.mbsmap.MBSMallItemInfo;

import java.util.Comparator;

final class DistanceComparator implements Comparator {
	final MallListActivity activity;

	public final int compare(Object arg0, Object arg1) {
		MBSMallItemInfo obj1 = (MBSMallItemInfo) arg0;
		MBSMallItemInfo obj2 = (MBSMallItemInfo) arg1;
		// A distance of 0.4 compared with 1.2 returns -1, so the nearer venue sorts first. Equal
		// distances return 0.
		if (obj1.distance > obj2.distance)
			return 1;
		else if (obj1.distance < obj2.distance)
			return -1;
		else
			return 0;
	}

	private DistanceComparator(MallListActivity MallListActivity) {
		super();
		activity = MallListActivity;
	}

	/**
	 * The byte argument is ignored. This constructor only delegates to the private one.
	 */
	DistanceComparator(MallListActivity MallListActivity, byte byte0) {
		this(MallListActivity);
	}
}

/*
 * Stand-in for the recommended-apps wall's item actions: what an item's button does.
 */
package com.umeng.newxp;

public enum ActionType {
	OPEN, DOWNLOAD, BROWSE, PHONE, NEW
}

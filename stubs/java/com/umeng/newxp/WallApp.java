/*
 * Stand-in for one item of the recommended-apps wall: an app's name and its button's action.
 */
package com.umeng.newxp;

public class WallApp {

	public final String name;
	public final ActionType action;

	public WallApp(String name, ActionType action) {
		this.name = name;
		this.action = action;
	}
}

/*
 * Stand-in for the recommended-apps wall's view: fills the list with one row per app of the wall,
 * the app's name and a button (id text_button27, found by name in the app's resources) that the
 * binder labels by the app's action.
 */
package com.umeng.newxp.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.newxp.AppWall;
import com.umeng.newxp.AppWallItemBinder;
import com.umeng.newxp.WallApp;

import java.util.List;

public class AppWallView {

	private final Activity activity;
	private final AppWall wall;

	public AppWallView(Activity activity, AppWall wall) {
		this.activity = activity;
		this.wall = wall;
	}

	/** The frame holds the list in the app's layout; only the list is filled. */
	public void show(ViewGroup frame, ListView list, final AppWallItemBinder binder) {
		final List<WallApp> apps = wall.getApps();
		final int buttonId = activity.getResources().getIdentifier("text_button27", "id", activity.getPackageName());
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return apps.size();
			}

			@Override
			public Object getItem(int position) {
				return apps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				WallApp app = apps.get(position);
				LinearLayout row = new LinearLayout(activity);
				TextView name = new TextView(activity);
				name.setText(app.name);
				row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				Button button = new Button(activity);
				button.setId(buttonId);
				row.addView(button);
				binder.bindButton(row, app.action);
				return row;
			}
		});
	}
}

/*
 * Shows a slide-out menu built from a MenuHorizontalScrollView, with a menu list, a transparent
 * margin view and a close-button footer, beside a fragment that fills R.id.umeng_main with a Umeng
 * app wall. Enter and exit transitions come from static fields that onAttachedToWindow and finish
 * apply and then reset to their defaults. The back key closes an open menu first; otherwise it
 * updates the MainActivity registered through setContext and finishes.
 */
package com.melridex.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import com.melridex.R;
import com.melridex.layout.MenuAdapter;
import com.melridex.layout.MenuHorizontalScrollView;
import com.melridex.layout2.DensityOffsetCalculator;
import com.melridex.publicf.AppUtils;

public class PopuActivity extends FragmentActivity {
	
	MenuHorizontalScrollView menuScrollView;
	private MenuAdapter menuAdapter;
	private ListView menuList;
	private View footerView;
	private ImageView closeButton;
	public com.umeng.newxp.AppWall newXpAd;
	
	/**
	 * A weak reference, so this static field does not keep the registering activity alive;
	 * onKeyDown uses it only if it still resolves to a MainActivity.
	 */
	private static WeakReference<Context> context;
	private static boolean useDefaultAnim = true;
	private static int enterAnim = R.anim.zoom_enter;
	private static int enterAnimEnd = R.anim.push_down_in;
	private static int exitAnim = R.anim.zoom_exit;
	private static int exitAnimEnd = R.anim.push_down_out;
	
	public static void setContext(Context outside) {
		context = new WeakReference<Context>(outside);
	}
	
	/**
	 * Changes the enter pair for the next attach only: onAttachedToWindow then puts back
	 * zoom_enter and push_down_in, so slide_up applies once.
	 */
	public static void resetEnterAnim() {
		enterAnim = R.anim.zoom_enter;
		enterAnimEnd = R.anim.slide_up;
	}
	
	public final MenuHorizontalScrollView getMenuScrollView() {
		return menuScrollView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		setContentView(inflater.inflate(R.layout.popu_menu_scroll, null));
		
		menuScrollView = (MenuHorizontalScrollView)findViewById(R.id.menu_scroll_view);
		menuAdapter = new MenuAdapter(this, 4);
		menuList = (ListView)findViewById(R.id.menu_list);
		menuList.setAdapter(menuAdapter);
		footerView = inflater.inflate(R.layout.right_menu_cancel, null);
		closeButton = (ImageView)footerView.findViewById(R.id.iv_right_menu_cancel);
		closeButton.setOnTouchListener(AppUtils.touchListener);
		
		View margin = new View(this);
		margin.setBackgroundColor(Color.TRANSPARENT);
		// The margin view, the footer and the list go to the scroll view together with a
		// density-based offset calculator.
		menuScrollView.setMenuViews(new View[]{margin, footerView}, new DensityOffsetCalculator(this), menuList);
		// After a state restore the fragment manager re-creates MyView itself, so adding it only
		// on a fresh start avoids a second copy.
		if (savedInstanceState == null) {
			MyView myView = new MyView(this);
			getSupportFragmentManager().beginTransaction().add(R.id.umeng_main, myView).commit();
		}
		closeButton.setOnClickListener(new PopuCloseListener(this));
	}
	
	@Override
	public void finish() {
		super.finish();
		// Applies the current exit pair, then resets both to zoom_exit and push_down_out for the
		// next finish.
		if(useDefaultAnim) {
			overridePendingTransition(exitAnim, exitAnimEnd);
		}
		if(exitAnim != R.anim.zoom_exit) {
			exitAnim = R.anim.zoom_exit;
		}
		if(exitAnimEnd != R.anim.push_down_out) {
			exitAnimEnd = R.anim.push_down_out;
		}
		useDefaultAnim = true;
	}
	
	@Override
	public void onAttachedToWindow() {
		if(useDefaultAnim) {
			overridePendingTransition(enterAnim, enterAnimEnd);
		}
		if(enterAnim != R.anim.zoom_enter) {
			enterAnim = R.anim.zoom_enter;
		}
		if(enterAnimEnd != R.anim.push_down_in) {
			enterAnimEnd = R.anim.push_down_in;
		}
		useDefaultAnim = true;
		super.onAttachedToWindow();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// opened is a static flag on the scroll view class. While it is set, back only scrolls
			// the menu closed.
			if(MenuHorizontalScrollView.opened) {
				menuScrollView.restoreScroll();
			}
			else {
				Context outside = context != null ? context.get() : null;
				if(outside instanceof MainActivity) {
					MainActivity main = (MainActivity)outside;
					main.getMenuScrollView().applyOffset();
				}
				// Marks item 0x1 in MainActivity's static menu adapter before closing.
				MainActivity.mMenuAdapter.setSelectedItem(0x1);
				finish();
				overridePendingTransition(R.anim.push_up_out, R.anim.push_down_out);
			}
			// Back is consumed in both branches, so the default back handling never runs here.
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU) {
			menuScrollView.restoreScroll();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class MyView extends Fragment {

		Context context;
		PopuActivity activity;

		/**
		 * The fragment manager uses this constructor when it re-creates the fragment; onAttach
		 * then supplies the activity.
		 */
		public MyView() {
		}

		public MyView(PopuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			context = activity;
			this.activity = (PopuActivity) activity;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Creates a new app wall on each view creation and stores it on activity.newXpAd.
			// requestData gets a listener bound to this fragment, and AppWallView shows it in the
			// round-corner container and the list.
			LayoutInflater inflater2 = LayoutInflater.from(activity);
			View view = inflater2.inflate(R.layout.umeng_wall, null);
			ViewGroup round = (ViewGroup)view.findViewById(R.id.u_wall_roundcorner);
			ListView list = (ListView)view.findViewById(R.id.u_wall_listview);
			activity.newXpAd = new com.umeng.newxp.AppWall("YOUR_SLOT_ID");
			activity.newXpAd.requestData(activity, new MyViewListener(this));
			com.umeng.newxp.view.AppWallView adView = new com.umeng.newxp.view.AppWallView(activity, activity.newXpAd);

			adView.show(round, list, new ActionButtonBinder(this));

			return view;
		}
	}
}

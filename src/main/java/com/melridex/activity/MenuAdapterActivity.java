/*
 * Base activity for side-menu screens. A subclass calls initLayout with a menu type, a footer
 * layout and the footer button's id; it builds the MenuAdapter list and hands a transparent blank
 * view plus the footer to MenuHorizontalScrollView. The back key either closes the open menu or
 * finishes the screen, first telling a parent MainActivity stored by setParentContext to apply its
 * menu offset. scrollView stays null until initLayout runs, so the key handling needs initLayout
 * called first.
 */
package com.melridex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.melridex.R;
import com.melridex.layout.MenuAdapter;
import com.melridex.layout.MenuHorizontalScrollView;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.layout2.DensityOffsetCalculator;
import com.melridex.publicf.AppUtils;

public class MenuAdapterActivity extends MBSActivity
{
	MenuHorizontalScrollView scrollView;
	/**
	 * Static, so one parent is shared by every instance and stays referenced after a screen
	 * closes.
	 */
	private static Context parentContext = null;
	private ListView listView;
	private MenuAdapter adapter;
	private View footerView;
	private Button footerButton;

	private android.view.View.OnClickListener footerClickListener = new MenuClickListener(this);

	protected static void setParentContext(Context parent)
	{
		parentContext = parent;
	}

	protected final void initLayout(final int menuType, int footerLayout, int btnId)
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		setContentView(inflater.inflate(R.layout.menu_layout, null));
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.menu_scroll);
		adapter = new MenuAdapter(this, menuType);
		listView = (ListView) findViewById(R.id.menu);
		listView.setAdapter(adapter);
		footerView = inflater.inflate(footerLayout, null);

		footerButton = (Button) footerView.findViewById(btnId);
		footerButton.setOnTouchListener(AppUtils.touchListener);
		footerButton.setOnClickListener(footerClickListener);

		View blankView = new View(this);
		blankView.setBackgroundColor(Color.TRANSPARENT);
		scrollView.setMenuViews(new View[] {blankView, footerView}, new DensityOffsetCalculator(this), listView);

	}

	protected final MenuAdapter getAdapter()
	{
		return adapter;
	}

	protected final View getFooterView()
	{
		return footerView;
	}

	public final MenuHorizontalScrollView getScrollView()
	{
		return scrollView;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
	                                final Intent data)
	{
		if (adapter != null&&adapter.weiboHelper!=null&&adapter.weiboHelper.getWeiboView()!=null)
		{
			// Results without data are not forwarded to the Weibo view.
			if (data != null)
			{
				adapter.weiboHelper.getWeiboView()
						.handleActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// MenuHorizontalScrollView.opened is a static flag. While the menu is open, back only
			// closes it.
			if (MenuHorizontalScrollView.opened) scrollView.restoreScroll();
			else
			{
				if (parentContext != null && parentContext instanceof MainActivity)
				{
					((MainActivity) parentContext).getMenuScrollView().applyOffset();
					// Set before finish so that the fade and slide-out transitions apply.
					setFinishAnimation(R.anim.fade_out, R.anim.right_out);
				}
				// The main menu's selection becomes item 1 whenever this screen closes by back.
				if (MainActivity.mMenuAdapter != null) MainActivity.mMenuAdapter.setSelectedItem(1);
				finish();
			}
			// Back is consumed on both paths, so super never sees it.
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// The menu key closes the menu in the same way.
			scrollView.restoreScroll();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

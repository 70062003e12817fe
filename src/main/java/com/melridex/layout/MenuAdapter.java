/*
 * Supplies the six rows of the slide-out main menu; each row is a map holding an icon resource
 * under "menuIcon" and its title under the row index as a string. The constructor also wires up
 * Weibo login: a MenuLoginListener feeds the WeiboLoginHelper, a MenuDialog hosts the auth view,
 * and an ActivityDelegate handles results. Each row gets a MenuItemClickListener, which calls
 * setSelectedItem and showMenuDialog. Selection state lives in a boolean array that getView reads
 * on every bind.
 */
package com.melridex.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.R;
import com.melridex.activity.MainActivity;
import com.melridex.home.WeiboLoginHelper;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.model2.ListEntry;
import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.utils.DisplayUtils;
import com.melridex.sns.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 主目录列表适配器
 * 
 */
public final class MenuAdapter extends BaseAdapter {
	/**文字+图片适配对象
	 */
	private List items;
	/**列表项行数
	 */
	private int count;
	/**选中后的文字和图片态
	 */
	private boolean[] selected;
	/**
	 * 主Activity对象
	 */
	static MainActivity mainActivity = null;
	/**
	 * 登录后操作类型 6
	 */
	private final int typeLoginMenu = 6;
	/**
	 * 登录后操作类型 1
	 */
	private final int typeHomeMenu = 1;
	/**
	 * 登录后操作类型 2
	 */
	private final int typeFavoriteMenu = 2;
	/**
	 * 登录后操作类型 3
	 */
	private final int typeMapMenu = 3;
	/**
	 * 登录弹出框对象
	 */
	MenuDialog dialog;
	/**
	 * 当前view源
	 */
	Activity activity;
	/**
	 * 当前选中的item标识
	 */
	int selectedIndex = 0;
	/**
	 * 微博登录助手
	 */
	public WeiboLoginHelper weiboHelper;
	/**微博登录监听器
	 */
	private WeiboAuthListener weiboListener = new MenuLoginListener(this);
	/**
	 * 登录交互器
	 */
	ActivityDelegate weiboHandler;
	
	/**主目录显示项
	 */
	private LayoutInflater inflater;

	/**
	 * Initializes a new instance of the {@link MenuAdapter} class.
	 * 
	 * @param context
	 *            a context object (an Activity)
	 * @param selectedIndex
	 *            the index of the selected item
	 */
	public MenuAdapter(Activity context, int selectedIndex) {
		this.activity = context;
		// Only a MainActivity replaces the shared static reference, so adapters built on other
		// screens keep pointing at the last MainActivity seen. Navigation code passes that
		// reference to the start helpers.
		if (context instanceof MainActivity) {
			mainActivity = (MainActivity) context;
		}

		this.selectedIndex = selectedIndex;
		this.dialog = new MenuDialog(this, context);

		// weiboListener is a field initializer, so it already exists when the helper is built
		// here. fetchUid is handed the dialog, which implements UserInfoListener.
		this.weiboHelper = new WeiboLoginHelper(context, weiboListener);
		this.weiboHelper.fetchUid(this.dialog);
		this.weiboHandler = new ActivityDelegate(this.weiboHelper);

		// initItems runs last and indexes selected by selectedIndex, so the index passed in must
		// be -1 or 0 to 5.
		this.initItems();
	}

	/**
	 * Initializes the list of menu items.
	 */
	private void initItems() {
		// getCount returns this fixed count, so a new row needs both a larger count and a new case
		// below.
		this.count = 6;
		this.items = new ArrayList();
		this.selected = new boolean[this.count];

		for (int i = 0; i < this.count; i++) {
			Map item = new HashMap();
			switch (i) {
			case 0:
				item.put("menuIcon", R.drawable.ic_menu_weibo_n);
				// Titles are keyed by the row index as a string, the same key getView reads back
				// with String.valueOf(position).
				item.put("0", "新浪微博登录");
				break;
			case 1:
				item.put("menuIcon", R.drawable.actionbar_home_normal);
				item.put("1", "主页");
				break;
			case 2:
				item.put("menuIcon", R.drawable.actionbar_myfav);
				item.put("2", "我的关注");
				break;
			case 3:
				item.put("menuIcon", R.drawable.offline);
				item.put("3", "离线地图");
				break;
			case 4:
				item.put("menuIcon", R.drawable.popu);
				item.put("4", "应用推荐");
				break;
			case 5:
				item.put("menuIcon", R.drawable.ic_menu_action);
				item.put("5", "关于青禾");
				break;
			}
			this.items.add(item);
			this.selected[i] = false;
		}

		// Mark the initially selected item
		if (this.selectedIndex != -1) {
			this.selected[this.selectedIndex] = true;
		}

		this.inflater = LayoutInflater.from(this.activity);
	}

	/**
	 * 显示登录框,加载微博登录授权页面
	 * @param pendingType
	 *            登录成功后要执行的操作类型
	 */
	public final void showMenuDialog(int pendingType) {
		// pendingType is stored before the dialog opens so LoginResultRunnable can read it once
		// login completes.
		this.dialog.setPendingType(pendingType);

		LinearLayout authFrame = (LinearLayout) weiboHelper.createView();
		// If the helper yields no view, nothing is shown, though the pending type has already been
		// stored.
		if (null != authFrame) {
			this.dialog.setContentView(authFrame);
			this.dialog.show();
			//打开窗口全屏显示
			this.dialog.getWindow().setLayout(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);	
		}

	}

	/**
	 * Sets the currently selected item index.
	 * 
	 * @param selected
	 *            the selected item index, or {@code -1} to deselect all of the
	 *            menu items
	 */
	public final void setSelectedItem(int selected) {
		for (int i = 0; i < this.count; i++) {
			this.selected[i] = false;
		}

		// Any negative value clears every row; non-negative values must be below 6, the size of
		// selected.
		if (selected >= 0) {
			this.selected[selected] = true;
		}

		// Notify listeners that the set of views and selected states
		// has been changed
		this.notifyDataSetInvalidated();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getCount() {
		return this.count;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder;
		// Create a new view if necessary
		if (convertView == null) {
			holder = new MenuItemHolder(this);
			convertView = this.inflater.inflate(R.layout.menu_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.menuIcon);
			holder.label = (TextView) convertView.findViewById(R.id.menutext);
			convertView.setTag(holder);
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}

		// Update the icon and title
		SessionManager sessionManager = SessionManager.getInstance();
		// Session state and the stored user are re-read on every bind, so row 0 reflects a login
		// the next time the list redraws.
		boolean sessionValid = sessionManager.initSdk(this.activity);
		ListEntry user = sessionManager.loadUserInfo(this.activity);
		// 当登录有效时
		if (sessionValid && position == 0 && user != null) {
			// 显示登录用户头像
			if (user.url != null && !"".equals(user.url)) {
				// 设置图层为用户头像
				ImageLoader imageLoader = new ImageLoader();
				imageLoader.enableRoundCorners();
				// The avatar is drawn at a fixed 60dp width with rounded corners. The 10dp margins
				// give it room above, below and to the left.
				imageLoader.setFixedWidth(DisplayUtils.dip2px(activity, 60));
				imageLoader.display(user.url, holder.icon);
				LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) holder.icon
						.getLayoutParams();
				iconParams.setMargins(DisplayUtils.dip2px(activity, 10),DisplayUtils.dip2px(activity, 10), 0, DisplayUtils.dip2px(activity, 10));
				holder.icon.setLayoutParams(iconParams);
				// 设置登录用户名
				holder.label.setText(user.subtitle);
			} else {// 显示默认登录头像
				holder.icon.setImageResource((Integer) ((Map) this.items
						.get(position)).get("menuIcon"));
				LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) holder.icon
						.getLayoutParams();
				// Size and margins are reset because a recycled view may still carry the avatar
				// layout from row 0, whose margins differ.
				iconParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				iconParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				iconParams.setMargins(DisplayUtils.dip2px(activity, 5), 0, 0, 0);
				holder.icon.setLayoutParams(iconParams);
				holder.label.setText((String) ((Map) this.items.get(position))
						.get(String.valueOf(position)));
			}
		} else {// 未登录或非登录项
			holder.icon.setImageResource((Integer) ((Map) this.items
					.get(position)).get("menuIcon"));
			LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) holder.icon
					.getLayoutParams();
			// This is the same reset as the default-avatar branch, applied to rows 1 to 5 and to
			// row 0 when no valid login is stored.
			iconParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			iconParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			iconParams.setMargins(DisplayUtils.dip2px(activity, 5), 0, 0, 0);
			holder.icon.setLayoutParams(iconParams);
			holder.label.setText((String) ((Map) this.items.get(position)).get(String.valueOf(position)));
		}

		// Set the background based on selection state
		if (this.selected[position]) {
			convertView.setBackgroundResource(R.drawable.menu_item_selected);
		} else {
			convertView.setBackgroundResource(R.drawable.menu_item_normal);
		}

		// Set the click listener for this position
		convertView.setOnClickListener(new MenuItemClickListener(this, position));

		return convertView;
	}

}

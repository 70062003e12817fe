/*
 * Dispatches clicks from the compose screen's cancel, submit, location, picture and emoji controls
 * by view id, and acts by changing NewSinaWeibo's shared fields. The location row toggles
 * locationEnabled, which send reads to attach coordinates. The picture button builds the picker
 * dialog once and reuses it. The emoji button toggles the emoji grid, taking into account the
 * keyboard state kept by LayoutSizeListener.
 */
package com.melridex.sns.sina;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.publicf.InputUtils;
import com.melridex.sns.utils.DisplayUtils;
import com.melridex.sns.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ClickHandler implements View.OnClickListener {
	final NewSinaWeibo activity;
	
	ClickHandler(NewSinaWeibo restaurantMessageActivity) {
		activity = restaurantMessageActivity;
	}
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// 取消按钮
		case R.id.weibo_cancel_btn:
			activity.finish();
			break;
		// 发送按钮
		case R.id.weibo_submit_btn:
			activity.send();
			break;
		// 添加位置信息
		case R.id.weibo_add_location_linear_layout:
			MelridexApp app = (MelridexApp) activity.getApplication();
			String add = app.getCityCode();
			TextView location_text = (TextView) v.findViewById(R.id.weibo_add_location_text);
			ImageView location_image = (ImageView) v.findViewById(R.id.weibo_add_location_image);
			// The row flips state on each click: turning it on shows the city code (or 暂无位置信息 when
			// the code is empty) with the cancel icon, and turning it off restores the add text
			// and icon.
			boolean enabled = activity.locationEnabled;
			if (!enabled) { // 增加定位信息
				if (app == null || "".equals(add)) {
					location_text.setText("暂无位置信息");
				} else {
					location_text.setText(add);
				}
				location_image.setImageResource(R.drawable.cancel_location);
				activity.locationEnabled = true;
			} else {
				location_text.setText("添加位置信息");
				location_image.setImageResource(R.drawable.add_location);
				activity.locationEnabled = false;
			}
			break;
		// 图片选择按钮
		case R.id.weibo_picture_button:
			List<String> menus = new ArrayList<String>();
			menus.add(activity.getResources().getString(R.string.weibo_sina_take_photo));
			menus.add(activity.getResources().getString(R.string.weibo_sina_select_picture));
			menus.add(activity.getResources().getString(R.string.weibo_sina_delete_picture));
			// Built on the first click only; all three dialog entries share pickerClickListener,
			// and emojiPanel and photoButton are kept so later clicks can update them.
			if (activity.pickerDialog == null) {
				HashMap<Integer, View.OnClickListener> listeners = new HashMap<Integer, View.OnClickListener>();
				listeners.put(R.id.weibo_picture_dialog_camera, activity.pickerClickListener);
				listeners.put(R.id.weibo_picture_dialog_picture, activity.pickerClickListener);
				listeners.put(R.id.weibo_picture_dialog_delete, activity.pickerClickListener);
				activity.emojiPanel = LayoutInflater.from(activity).inflate(R.layout.weibo_detail_picture, null);
				activity.pickerDialog = UiUtils.createDialog(activity, -1, activity.emojiPanel, listeners);
				activity.photoButton = (Button) activity.emojiPanel.findViewById(R.id.weibo_picture_dialog_picture);
			}
			// 有室内图片时作为照片路径
			if (activity.indoorBitmapPath != null && !activity.indoorBitmapPath.equals("")) {
				activity.photoPath = activity.indoorBitmapPath;
			}
			if (activity.photoPath != null) {//不为空表示照片已经选择
				// With a picture chosen, the delete entry is shown and the picture entry gets the
				// selected background and a 20dp left padding; otherwise the delete entry is
				// hidden.
				activity.emojiPanel.findViewById(R.id.weibo_picture_dialog_delete).setVisibility(View.VISIBLE);
				activity.photoButton.setBackgroundResource(R.drawable.tag_selectd);
				activity.photoButton.setPadding(DisplayUtils.dip2px(activity, 20), 0, 0, 0);
			} else {
				activity.emojiPanel.findViewById(R.id.weibo_picture_dialog_delete).setVisibility(View.GONE);
				activity.photoButton.setBackgroundResource(R.color.trans);
			}
			activity.pickerDialog.show();
			// 设置Dialog大小
			activity.pickerDialog.getWindow().setLayout(DisplayUtils.dip2px(activity, 275),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			break;
		// 表情按钮
		case R.id.weibo_emoji_button:
			// 隐藏键盘，显示表情
			if (activity.emojiGrid.getVisibility() == View.GONE) {
				// While the keyboard is up, the grid is not made visible here; only emojiVisible
				// records the request before the keyboard is hidden.
				if (!activity.keyboardShown) {
					activity.emojiGrid.setVisibility(View.VISIBLE);
				}
				activity.emojiVisible = true;
				// 隐藏键盘
				InputUtils.hideKeyboard(activity, activity.getCurrentFocus());
			} else {
				// A second click hides the grid and clears the flag.
				activity.emojiVisible = false;
				activity.emojiGrid.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
};

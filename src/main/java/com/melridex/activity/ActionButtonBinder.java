/*
 * Labels an app-wall item's action button by action type, as open, download, browse, dial or New.
 * Each case looks up the same text_button27 button inside the given item view. Any other type
 * falls to the default and leaves the button's current text as it is.
 */
package com.melridex.activity;

import android.view.View;
import android.widget.Button;

import com.melridex.R;

/**
 * 菜单事件响应
 */
final class ActionButtonBinder implements com.umeng.newxp.AppWallItemBinder {
    final PopuActivity.MyView popupView;

    ActionButtonBinder(final PopuActivity.MyView popupView) {
        this.popupView = popupView;
    }

    @Override
	public final void bindButton(final View view, final com.umeng.newxp.ActionType type) {
        // 根据动作类型设置按钮文字
        switch (type) {
	    	// Every case repeats the lookup, so the view passed in must contain a Button with this
	    	// id.
	    	case OPEN:
	    		((Button) view.findViewById(R.id.text_button27)).setText("打开");
	    		break;
	    	case DOWNLOAD:
	    		((Button) view.findViewById(R.id.text_button27)).setText("下载");
	    		break;
	    	case BROWSE:
	    		((Button) view.findViewById(R.id.text_button27)).setText("浏览");
	    		break;
	    	case PHONE:
	    		((Button) view.findViewById(R.id.text_button27)).setText("拨打");
	    		break;
	    	case NEW:
	    		((Button) view.findViewById(R.id.text_button27)).setText("New");
	    		break;
	    	default:
	    		break;
        }
	}
}

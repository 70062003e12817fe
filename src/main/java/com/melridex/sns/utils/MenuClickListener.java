/*
 * Closes the venue menu and opens the input dialog in mode 1 with menuText. The destroy and logo
 * rows need no text, while the name and tel rows show a field with a hint. The close row gets its
 * dismiss handler from createDialog, not from here.
 */
package com.melridex.sns.utils;

import android.content.Context;
import android.view.View;

import com.melridex.mbsmap.R;

final class MenuClickListener implements View.OnClickListener {
	public final void onClick(View clickedView) {
		DialogManager.menuDialog.dismiss();
		Context context = clickedView.getContext();

		switch (clickedView.getId()) {
		case R.id.sdk_menu_destroy:
			DialogManager.showInputDialog(context, 1, DialogManager.menuText,
					"destroy", false, null);
			break;
		case R.id.sdk_menu_setname:
			DialogManager.showInputDialog(context, 1, DialogManager.menuText,
					"name", true, context.getString(R.string.sdk_set_name));
			break;
		case R.id.sdk_menu_settel:
			DialogManager.showInputDialog(context, 1, DialogManager.menuText,
					"tel", true, context.getString(R.string.sdk_set_tel));
			break;
		case R.id.sdk_menu_setlogo:
			DialogManager.showInputDialog(context, 1, DialogManager.menuText,
					"logo", false, null);
			break;
		}
	}
}

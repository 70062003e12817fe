/*
 * Handles taps on the emoticon grid by inserting the tapped face's emoji text into the post editor
 * at the cursor.
 */
package com.melridex.sns.sina;

import android.view.View;
import android.widget.AdapterView;

final class EmoticonClickListener implements AdapterView.OnItemClickListener {
	final NewSinaWeibo weibo;

	EmoticonClickListener(NewSinaWeibo sinaWeibo) {
		this.weibo = sinaWeibo;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// faceLabels is indexed by grid position, so it must follow the grid adapter's order; the
		// text goes in at the selection start, so any selected range is kept, not replaced.
		int selectionStart = this.weibo.contentInput.getSelectionStart();
		this.weibo.contentInput.getText().insert(selectionStart,
				this.weibo.toEmojiText(NewSinaWeibo.faceLabels[position]));
	}
}

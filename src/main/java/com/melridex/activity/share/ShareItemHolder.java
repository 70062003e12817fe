/*
 * Plain holder for the views of one SquareAdapter row. It only stores references and does no work
 * itself. Its fields are package-private, so code in this package fills and reads them directly.
 */
package com.melridex.activity.share;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.webimage.WebImageView;

public final class ShareItemHolder {
	
	final SquareAdapter parent;

	public ShareItemHolder(SquareAdapter adapter) {
		parent = adapter;
	}

	ImageView detailIconImage;
	ImageView alterIconImage;
	TextView topNameText;
	TextView topDateText;
	LinearLayout contentLayout;
	RelativeLayout topInfoLayout;
	TextView detailContentText;
	TextView alterContentText;
	TextView topCommentText;
	WebImageView bigImageView;
	WebImageView alterImageView;
	LinearLayout detailLayout;
	LinearLayout alterLayout;
}

/*
 * Describes one post as read by WeiboParser: id, text, source, creation date and three picture
 * URLs. The author and reposted status stay null unless the JSON has them. The two bitmap fields
 * start null and the parser does not fill them.
 */
package com.melridex.model2;

import android.graphics.Bitmap;

import java.util.Date;

public final class Status {

	public long id;
	public User user;
	public RetweetedStatus retweeted;
	public String text;
	public String thumbnailPic;
	public String middlePic;
	public String originalPic;
	public String source;
	public Date createdAt;
	public Bitmap thumbnailBitmap;
	public Bitmap middleBitmap;

	public Status() {
		retweeted = null;
		user = null;
		text = null;
		middlePic = null;
		thumbnailPic = null;
		originalPic = null;
		createdAt = null;
		thumbnailBitmap = null;
		middleBitmap = null;
		source = null;
	}
}

/*
 * Turns a JSON timeline into Status objects, each with an optional author and reposted status.
 * Input may be a bare array or an object whose statuses member holds it. Every element must be an
 * object, and a field that fails to read keeps its status partly filled instead of dropping it.
 * The list persists, so once it has entries later calls return true without parsing.
 */
package com.melridex.parser;

import com.melridex.model2.RetweetedStatus;
import com.melridex.model2.Status;
import com.melridex.model2.User;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

public final class WeiboParser {

	/**
	 * Null until the first status is added, and it stays null for an empty array.
	 */
	ArrayList statuses;

	public final ArrayList getStatuses() {

		return statuses;
	}

	public final boolean parse(String content) {

		if (content == null) {

			return false;
		}

		if (statuses != null && statuses.size() > 0) {
			return true;
		}
		try {
			// If the content is an object with a statuses member, that value is parsed as the
			// array. Otherwise the whole content is used as the array text.
			if (content.trim().startsWith("{")) {
				JSONObject jo = new JSONObject(content);
				if (jo.has("statuses")) {
					content = jo.getString("statuses");
				}
			}
			// An object without a statuses member reaches the JSONArray constructor unchanged,
			// which throws, and the outer catch returns false.
			if (content == null || "".equals(content)) {
				return false;
			}
			JSONArray jarr = new JSONArray(content);
			int len = jarr.length();

			// An empty array returns true with statuses still null.
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					Object o = jarr.opt(i);

					// A null or non-object element throws, which the outer catch turns into false;
					// statuses added before it stay in the list.
					if (o == null) {

						throw new JSONException("JSONArray[" + i
								+ "] not found.");
					}
					if (!(o instanceof JSONObject)) {
						throw new JSONException("JSONArray[" + i
								+ "] is not a JSONObject.");
					}
					JSONObject jso = (JSONObject) o;
					if (jso != null) {

						Status status = new Status();
						try {
							status.id = jso.getLong("id");
							status.text = jso.getString("text");
							status.source = jso.getString("source");
							// Date(String) parses the created_at text; a format it rejects throws,
							// which leaves the picture fields, user and retweet of this status
							// unset.
							status.createdAt = new Date(jso.getString("created_at"));
							status.thumbnailPic = jso.getString("thumbnail_pic");
							status.middlePic = jso.getString("bmiddle_pic");
							status.originalPic = jso.getString("original_pic");
							// isNull is true for a missing key or a JSON null, so a status without
							// an author keeps user null.
							if (!jso.isNull("user")) {

								JSONObject uo = jso.getJSONObject("user");
								if (status.user == null) {

									status.user = new User(status);
								}
								// This overwrites the default true; a missing verified key throws
								// and leaves screenName and profileImageUrl null.
								status.user.verified = uo.getBoolean("verified");
								status.user.screenName = uo.getString("screen_name");
								status.user.profileImageUrl = uo
										.getString("profile_image_url");
							}
							if (!jso.isNull("retweeted_status")) {

								JSONObject rljo = jso.getJSONObject("retweeted_status");
								if (status.retweeted == null) {

									status.retweeted = new RetweetedStatus(
											status);
								}
								status.retweeted.text = rljo.getString("text");
								status.retweeted.middlePic = rljo
										.getString("bmiddle_pic");
								status.retweeted.thumbnailPic = rljo
										.getString("thumbnail_pic");
								status.retweeted.originalPic = rljo
										.getString("original_pic");

								// Once retweeted_status is present, its user object is required;
								// if it is missing, screenName stays null while the text and
								// pictures are already set.
								JSONObject ruo = rljo
										.getJSONObject("user");

								status.retweeted.screenName = ruo
										.getString("screen_name");
							}
						} catch (Exception e) {
							// a partly parsed status is still kept
							e.printStackTrace();
						}

						if (statuses == null) {

							statuses = new ArrayList();
						}
						statuses.add(status);
					}
				}
				return true;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}

package com.melridex.sns.sina.sdk.api;

import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.RequestParams;

/**
 * 
 * 该类对应微博 API 中 Statuses 相关接口。
 * 
 * <ul>
 * <li>requestStatuses 获取某个用户最新发表的微博列表</li>
 * <li>update 发布一条新微博</li>
 * <li>upload 上传图片并发布一条新微博</li>
 * </ul>
 * 
 */
public final class StatusesApi extends ApiBase {

	public StatusesApi(AccessToken token) {
		super(token);
	}

	/**
	 * Sends a GET for a page of the posts of the account with the given screen name, newest first:
	 * only posts older than maxId and newer than sinceId (0 for no bound), count posts a page, page
	 * counted from 1. The feature goes as its ordinal; the two flags as 1 or 0.
	 */
	public final void requestStatuses(String screenName, long maxId, long sinceId, int count, int page,
			boolean baseApp, FeatureType feature, boolean trimUser, RequestListener listener) {
		String url = serverUrl() + "/statuses/user_timeline.json";

		RequestParams bundle = new RequestParams();
		bundle.put("screen_name", screenName);
		bundle.put("since_id", sinceId);
		bundle.put("max_id", maxId);
		bundle.put("count", count);
		bundle.put("page", page);
		bundle.put("base_app", baseApp ? 1 : 0);
		bundle.put("feature", feature.ordinal());
		bundle.put("trim_user", trimUser ? 1 : 0);

		request(url, bundle, "GET", listener);
	}

	/**
	 * Sends a POST that publishes status; lat and lon (degrees) go along only when non-null.
	 */
	public final void update(String status, String lat, String lon, RequestListener listener) {
		String url = serverUrl() + "/statuses/update.json";

		RequestParams bundle = new RequestParams();
		bundle.put("status", status);
		putLocation(bundle, lat, lon);

		request(url, bundle, "POST", listener);
	}

	/**
	 * Sends a multipart POST that publishes status with the picture at file path pic; lat and lon
	 * as in update.
	 */
	public final void upload(String status, String pic, String lat, String lon, RequestListener listener) {
		String url = serverUrl() + "/statuses/upload.json";

		RequestParams bundle = new RequestParams();
		bundle.put("status", status);
		bundle.put("pic", pic);
		putLocation(bundle, lat, lon);

		request(url, bundle, "POST", listener);
	}

	private static void putLocation(RequestParams bundle, String lat, String lon) {
		if (lat != null) {
			bundle.put("lat", lat);
		}
		if (lon != null) {
			bundle.put("long", lon);
		}
	}
}

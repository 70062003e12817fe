/*
 * Loads home page ads for a city and parses them into AdInfo objects. loadAds starts a RequestTask
 * that reports to an AdsRequestListener, using the request key mainpageads, a per-city
 * subdirectory and a cache timeout of 86400. The listener calls parseAds on the returned document
 * and reports to the callback, which is the MainActivity passed in as context.
 */
package com.melridex.home;

import android.content.Context;

import com.melridex.activity.MainActivity;
import com.melridex.layout2.AdsCallback;
import com.melridex.mbsmap.RequestTask;
import com.melridex.model.AdInfo;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AdsManager {
	
	private AdsRequestListener requestListener = new AdsRequestListener(this);
	
	AdsCallback callback;
	boolean loaded = false;
	ArrayList ads;
	
	public AdsManager(Context context) {
		// The context must be a MainActivity, or the cast throws ClassCastException.
		this.callback = (MainActivity) context;
		this.ads = new ArrayList();
	}
	
	public final boolean isLoaded() {
		return loaded;
	}
	
	public final boolean loadAds(String city) {
		if (city == null) {
			return false;
		} else {
			RequestTask loader = new RequestTask(requestListener);
			final StringBuilder builder = new StringBuilder();
			// The URL is relative, e.g. "ads?city=sh" for city "sh".
			builder.append("ads").append("?");
			if (city != null) {
				builder.append("city=").append(city);
			}
			final String url = builder.toString();
			loader.setRequestKey("mainpageads");
			loader.setSubDir(city);
			loader.setCacheTimeout(86400);
			loader.load(url);
			return true;
		}
	}
	
	protected final boolean parseAds(Document doc) {
		if (doc == null) {
			return false;
		}
		
		try {
			Element root = doc.getDocumentElement();
			if (root == null) {
				return false;
			}
			// getElementsByTagName matches all descendants, so nested ads elements are read too.
			NodeList list = root.getElementsByTagName("ads");
			// Cleared before filling; if a later entry throws, the entries read so far stay in the
			// list while false is returned.
			ads.clear();
			for (int i = 0; i < list.getLength(); i++) {
				Element ad = (Element) list.item(i);
				AdInfo info = new AdInfo();
				// A missing or non-numeric objId or objType throws NumberFormatException, which
				// the catch below turns into false.
				info.objId = Long.valueOf(ad.getAttribute("objId"));
				info.objType = Integer.valueOf(ad.getAttribute("objType"));
				info.objName = ad.getAttribute("objName");
				info.adsTitle = ad.getAttribute("adsTitle");
				info.adsDesc = ad.getAttribute("adsDesc");
				info.startDate = ad.getAttribute("startDate");
				info.endDate = ad.getAttribute("endDate");
				info.thumbImage = ad.getAttribute("thumbImage");
				info.originalImage = ad.getAttribute("originalImage");
				info.url = ad.getAttribute("url");
				ads.add(info);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}

/*
 * Shows the detail of one news item. onCreate reads the item id from the extras and starts
 * CoupleNewsLoadTask. fetchData downloads and parses the detail XML for the current city, retries
 * with a fallback city when the server answers with an error document, and returns an ActivityInfo
 * or null. show fills the title, time, image and content and makes the image clickable.
 */
package com.melridex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melridex.data.ApiUrls;
import com.melridex.model2.ActivityInfo;
import com.melridex.mbsmap.HttpResponse2;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MallUrlHelper;
import com.melridex.mbsmap.R;
import com.melridex.mbsmap.XmlParser;
import com.melridex.parser.ActivityInfoParser;
import com.melridex.publicf.InputUtils;
import com.melridex.webimage.WebImageView;
import com.umeng.analytics.MobclickAgent;

import org.w3c.dom.Document;

public class CoupleNewsActivity extends MBSActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.couple_news_activity);
		
		TextView topName = (TextView) findViewById(R.id.title_tv);
		topName.setText(this.getResources().getString(R.string.couple_detail_title));
		
		Bundle bundle = this.getIntent().getExtras();
		String id = null;
		if (bundle != null) {
			// Without extras the id stays null and is still passed to the load task.
			id = bundle.getString(InputUtils.keyId);
		}
		
		Button closeButton = (Button) findViewById(R.id.couple_detail_back_bt);
		closeButton.setOnClickListener(this.backClickListener);
		
		// The detail is fetched off the main thread; show fills the screen with it.
		new CoupleNewsLoadTask(this).execute(id);
	}

	/**
	 * A null info leaves the views unfilled and the image without a click listener.
	 */
	void show(ActivityInfo info) {
		TextView titleView = (TextView) findViewById(R.id.couple_detail_title_tv);
		TextView timeView = (TextView) findViewById(R.id.couple_detail_time_tv);
		WebImageView imageView = (WebImageView) findViewById(R.id.couple_detail_iv);
		TextView contentView = (TextView) findViewById(R.id.couple_detail_content_tv);
		
		if (null != info) {
			titleView.setText(info.title);
			timeView.setText(info.time);
			String url = info.smallImg;
			// An empty URL is still set and loaded, but the view is made visible only for a
			// non-empty URL.
			if (null != url) {
				if (! url.equals("")) {
					imageView.setVisibility(View.VISIBLE);
				}
				imageView.setUrl(url);
				imageView.load();
			}
			contentView.setText(info.content);
		}
		
		if (null != info) {
			String url = info.smallImg;
			imageView.setClickable(true);
			// The listener is attached whenever info is non-null, and smallImg is passed as is,
			// even when it is null or empty.
			imageView.setOnClickListener(new CoupleNewsImageClickListener(this, url));
		}
	}

	/**
	 * Returns null when a city code or URL is missing, when the download or parse yields no
	 * document, or when the parser rejects the document.
	 */
	ActivityInfo fetchData(String id) {
		
		Document document = null;
	    String cityCode = MallUrlHelper.getCityCode();
	    if (cityCode == null) {
	        return null;
	    }

	    final String urlString = ApiUrls.buildDetailUrl(id, cityCode);
        if (urlString == null) {
            return null;
        }

        // The same response holder is reused for every request made below.
        HttpResponse2 response = new HttpResponse2();

	    Document firstDocument = XmlParser.parseDocument(urlString, response);
	    // A null first document is not treated as an error; the else branch fetches and parses the
	    // same URL again.
	    if (null != firstDocument && XmlParser.isErrorDocument(firstDocument)) {
	        //尝试运营城市：
	        cityCode = MallUrlHelper.getFallbackCityCode();
	        if (cityCode == null) {
	            return null;
	        }
	        final String urlString2 = ApiUrls.buildDetailUrl(id, cityCode);
	        if (urlString2 == null) {
                return null;
            }
	        document = XmlParser.parseDocument(urlString2, response);
	    } else {
	        document = XmlParser.parseDocument(urlString, response);
	    }
	    if (null == document) {
	    	return null;
	    }
	    ActivityInfoParser parser = new ActivityInfoParser();
	    // Only a successful parse yields the parser's info; a failed parse falls through to null.
	    if (parser.parse(document)) {
	    	return parser.getInfo();
	    }
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}
	
	View.OnClickListener backClickListener = new CoupleNewsCloseListener(this);
}

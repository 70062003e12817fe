package com.melridex.activity.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.StoragePaths;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A list of venues handed in by the caller: ordered by distance once located, and searched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class MallListActivityTest {

	@Before
	public void setUp() {
		NetworkState.getInstance().setContext(RuntimeEnvironment.getApplication());
		StoragePaths.getInstance().setRootDir(RuntimeEnvironment.getApplication(), "melridex");
	}

	private static MBSMallItemInfo venue(String id, String name, String pinyin, String lat, String lng) {
		MBSMallItemInfo venue = new MBSMallItemInfo();
		venue.id = id;
		venue.name = name;
		venue.pinyin = pinyin;
		venue.lat = lat;
		venue.lng = lng;
		return venue;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void locatedListIsOrderedByDistanceAndSearchedByPinyin() {
		ArrayList<MBSMallItemInfo> venues = new ArrayList<MBSMallItemInfo>();
		venues.add(venue("10102", "木语家居城", "mu yu jia ju cheng", "39.9581", "116.3302"));
		venues.add(venue("10101", "明德购物中心", "ming de gou wu zhong xin", "39.9135", "116.4102"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallListActivity.class);
		intent.putExtra("MallType", 0);
		intent.putExtra("data", venues);
		intent.putExtra("title", "分店");
		MallListActivity activity = Robolectric.buildActivity(MallListActivity.class, intent).setup().get();

		// The user is in the centre of Beijing; the location broadcast reorders the list.
		MelridexApp app = (MelridexApp) activity.getApplication();
		app.setLatitude(39.9042);
		app.setLongitude(116.4074);
		activity.sendBroadcast(new Intent("melridex.broadcast.LocationAction"));
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.malllist_layout_list_view);
		ListAdapter adapter = list.getAdapter();
		View first = adapter.getView(0, null, list);
		assertEquals("明德购物中心", text(first, R.id.titleTextView));
		assertEquals("1.1公里", text(first, R.id.dateTextView));
		assertEquals("8.9公里", text(adapter.getView(1, null, list), R.id.dateTextView));

		// Latin letters search the venues' pinyin; clearing the box restores the list.
		EditText search = (EditText) activity.findViewById(R.id.malllist_layout_search_edit_view);
		search.setText("jiaju");
		assertEquals(1, adapter.getCount());
		assertEquals("木语家居城", text(adapter.getView(0, null, list), R.id.titleTextView));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_btn).getVisibility());
		search.setText("");
		assertEquals(2, adapter.getCount());
	}
}

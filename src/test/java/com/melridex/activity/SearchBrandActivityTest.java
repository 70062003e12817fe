/*
 * Exercises SearchBrandActivity under Robolectric against a local ApiServer, with Beijing stored
 * as the current city before the activity is built. A typed word is submitted with the Enter key,
 * and a spoken word through the voice dialog's text field and button. Both paths wait until the
 * results ListView holds two rows, a brand row followed by a discount row. The row helper builds a
 * fresh view for each position, and the tests also check view recycling, the item click that opens
 * BrandDetailActivity, and the clear button.
 */
package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.mbsmap.StandIn;
import com.melridex.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Search by text or voice (job J9) as the home screen's search icon opens it, against the API
 * stand-in's search (B2) in Beijing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class SearchBrandActivityTest {

	private ApiServer server;
	private SearchBrandActivity search;
	private ListView results;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start(3600);
		// Beijing is stored before the activity is built, so its first search already has a city.
		StandIn.storeBeijing();
		search = Robolectric.buildActivity(SearchBrandActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchBrandActivity.class)).setup().get();
		results = (ListView) search.findViewById(R.id.shtlist);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds the row view afresh with no convertView and returns the text of one child, so a check
	 * never depends on what the ListView has laid out.
	 */
	private String row(int position, int id) {
		View row = results.getAdapter().getView(position, null, results);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void typedWordFindsBrandAndDiscountAndOpensTheBrand() throws Exception {
		EditText box = (EditText) search.findViewById(R.id.shttuijian_cnt);
		box.setText("豆香");
		// A single key-down Enter is dispatched, and it is enough to start the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The adapter may still be null until the first answer arrives, hence the null check
		// before counting.
		StandIn.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);

		assertEquals(2, results.getAdapter().getCount());
		assertEquals("豆香咖啡", row(0, R.id.brand_single_line));
		assertEquals("豆香咖啡第二杯半价", row(1, R.id.brand_name));
		assertEquals("明德购物中心 - 豆香咖啡", row(1, R.id.brand_detail));
		// the discount's row, recycled for the brand, shows the brand alone
		View recycled = results.getAdapter().getView(0, results.getAdapter().getView(1, null, results), results);
		assertEquals(View.GONE, recycled.findViewById(R.id.brand_name).getVisibility());

		shadowOf(results).performItemClick(0);
		Intent brand = shadowOf(search).getNextStartedActivity();
		assertEquals(BrandDetailActivity.class.getName(), brand.getComponent().getClassName());
		// The brand row passes its id, 502, and its name as the id and nm extras.
		assertEquals("502", brand.getStringExtra("id"));
		assertEquals("豆香咖啡", brand.getStringExtra("nm"));
	}

	@Test
	public void spokenWordsFillTheBoxAndSearchAndClearingEmptiesIt() throws Exception {
		search.findViewById(R.id.shttuijian_cntkey).performClick();
		Dialog voice = ShadowDialog.getLatestDialog();
		// The voice dialog's content root holds a ViewGroup whose child 0 is a text field and
		// whose child 1 is the button that submits it.
		ViewGroup words = (ViewGroup) ((ViewGroup) voice.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) words.getChildAt(0)).setText("明德");
		((Button) words.getChildAt(1)).performClick();
		StandIn.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);

		EditText box = (EditText) search.findViewById(R.id.shttuijian_cnt);
		assertEquals("明德", box.getText().toString());
		assertEquals("明德购物中心", row(0, R.id.brand_single_line));
		assertEquals("明德购物中心周年庆 全场满300减50", row(1, R.id.brand_name));

		search.findViewById(R.id.clearInput).performClick();
		// Clearing empties both the result list and the text box.
		assertEquals(0, results.getAdapter().getCount());
		assertEquals("", box.getText().toString());
	}
}

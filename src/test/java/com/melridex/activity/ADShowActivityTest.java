/*
 * Builds an AdInfo for a venue with an empty image address and passes it to ADShowActivity as the
 * serializable extra data. The screen must show the name, the description and a date line that
 * joins startDate and endDate with a double hyphen after its label. A click on the detail button
 * must then start IndoorMapActivity with the object id as the string extra id and the object name
 * as nm.
 */
package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.model.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A banner ad's own screen and the way on to the venue it advertises. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class ADShowActivityTest {

	@Test
	public void venueAdShowsItsTextsAndOpensTheVenue() {
		AdInfo ad = new AdInfo();
		ad.objId = 10101L;
		// objType 1 is the case this test follows on to IndoorMapActivity.
		ad.objType = 1;
		ad.objName = "明德购物中心";
		ad.adsDesc = "五一全场满300减50";
		ad.startDate = "5.1";
		ad.endDate = "5.7";
		ad.originalImage = "";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADShowActivity.class);
		intent.putExtra("data", ad);
		ADShowActivity activity = Robolectric.buildActivity(ADShowActivity.class, intent).setup().get();

		assertEquals("明德购物中心", ((TextView) activity.findViewById(R.id.ad_detail_name_tv)).getText().toString());
		assertEquals("五一全场满300减50", ((TextView) activity.findViewById(R.id.ad_detail_desc_tv)).getText().toString());
		assertEquals("活动日期:5.1--5.7", ((TextView) activity.findViewById(R.id.ad_detail_date_tv)).getText().toString());

		activity.findViewById(R.id.ad_detail_button).performClick();
		Intent venue = shadowOf(activity).getNextStartedActivity();
		assertEquals(IndoorMapActivity.class.getName(), venue.getComponent().getClassName());
		// The long objId arrives as its decimal string, 10101L becoming "10101".
		assertEquals("10101", venue.getStringExtra("id"));
		assertEquals("明德购物中心", venue.getStringExtra("nm"));
	}
}

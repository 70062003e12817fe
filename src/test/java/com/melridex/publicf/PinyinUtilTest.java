package com.melridex.publicf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The pinyin that the city, venue and store lists filter by (CityListAdapter.filter,
 * MallListAdapter.filter, StoreListAdapter.filterStores): a query typed in Latin letters is
 * matched against the pinyin of each name.
 */
public class PinyinUtilTest {

	private static String pinyin(String in, boolean chinese) {
		StringBuffer out = new StringBuffer();
		assertEquals(in, chinese, PinyinUtil.toPinyin(in, out));
		return out.toString();
	}

	@Test
	public void cityNamesReadAsTheirPinyinWithPolyphonesReadByWord() {
		assertEquals("beijing", pinyin("北京", true));
		assertEquals("chongqing", pinyin("重庆", true));
		assertEquals("xiamen", pinyin("厦门", true));
		assertEquals("hong kong", pinyin("Hong Kong", false));
		assertEquals("wanda guangchang 2", pinyin("Wanda 广场 2", true));
	}

	@Test
	public void latinQueryMatchesTheNameThroughItsPinyin() {
		// the lists' rule: a query without Chinese is compared, lower-cased, with each name's pinyin
		String query = pinyin("Xia", false);
		assertTrue(pinyin("厦门", true).contains(query));
		assertFalse(pinyin("重庆", true).contains(query));
	}
}

/*
 * Runs each API document parser on small XML or JSON documents built inside the test. It checks
 * how fields map onto the model objects and how a list element's image-prefix attribute is joined
 * onto logos. It also checks what each parser returns on empty, missing or null input, and that
 * SearchResultParser replaces its results on each parse. ShopInfoParser is seen to hand its
 * branches' prefix to the shared NetworkState instance, which getAppKey then returns.
 */
package com.melridex.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melridex.mbsmap.Base64;
import com.melridex.mbsmap.CategoryParser;
import com.melridex.mbsmap.NetworkState;
import com.melridex.model2.ActivityInfo;
import com.melridex.model2.Branch;
import com.melridex.model2.Brand;
import com.melridex.model2.CouponInfo;
import com.melridex.model2.Focus;
import com.melridex.model2.Mall;
import com.melridex.model2.SearchResult;
import com.melridex.model2.ShopInfo;
import com.melridex.model2.Status;
import com.melridex.model2.Store;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;

/** The parsers of the API's documents (shared/notes/protocol.md), on documents in that format. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParsersTest {

	/** The image-prefix attribute, named the way the parsers name it. */
	private static final String PREFIX = Base64.decode("YmFzZXVybA");

	/**
	 * The text is turned into UTF-8 bytes so that the Chinese names survive, and is then parsed
	 * with the JDK's default document builder.
	 */
	private static Document xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void couponItemsCarryTheirFieldsAndPrefixedLogo() throws Exception {
		ItemListParser parser = new ItemListParser();
		assertTrue(parser.parse(xml("<items " + PREFIX + "=\"http://h/img\">"
				+ "<item spid=\"7\" name=\"Mall\" title=\"Half price\" bigimg=\"b.png\" smallimg=\"s.png\""
				+ " content=\"All day\" srcnm=\"Shop\" sdate=\"2026-01-02\" edate=\"2026-02-03\" logo=\"l.png\"/>"
				+ "</items>")));
		CouponInfo item = (CouponInfo) parser.getItems().get(0);
		assertEquals("7", item.spId);
		assertEquals("Half price", item.title);
		assertEquals("Shop", item.srcNm);
		assertEquals("2026-02-03", item.endDate);
		assertEquals("http://h/img/l.png", item.logo);

		ItemListParser noPrefix = new ItemListParser();
		// With no prefix attribute, the logo is kept exactly as given.
		noPrefix.parse(xml("<items><item logo=\"l.png\"/></items>"));
		assertEquals("l.png", ((CouponInfo) noPrefix.getItems().get(0)).logo);

		ItemListParser byNtid = new ItemListParser();
		// parseByNtid reads ntid and leaves name unset.
		assertTrue(byNtid.parseByNtid(xml("<items><item spid=\"7\" ntid=\"42\" title=\"T\"/></items>")));
		CouponInfo brandItem = (CouponInfo) byNtid.getItems().get(0);
		assertEquals("42", brandItem.ntId);
		assertNull(brandItem.name);

		ItemListParser empty = new ItemListParser();
		assertTrue(empty.parse(xml("<items/>")));
		// An empty list leaves the items null rather than an empty list, and a null document
		// returns false.
		assertNull(empty.getItems());
		assertFalse(empty.parse(null));
	}

	@Test
	public void searchResultsAreTypedAndReplacedOnEachParse() throws Exception {
		SearchResultParser parser = new SearchResultParser();
		// Each section gives one result in document order; malls get type 1 and discounts type 4,
		// and a discount's subtitle joins spnm and brnm with " - ".
		assertTrue(parser.parse(xml("<r><malls " + PREFIX + "=\"m\"><mall id=\"1\" nm=\"Grand\"/></malls>"
				+ "<brands " + PREFIX + "=\"b\"><brand id=\"2\" nm=\"Acme\"/></brands>"
				+ "<discounts><discount id=\"3\" title=\"Sale\" spnm=\"Grand\" brnm=\"Acme\"/></discounts></r>")));
		ArrayList results = parser.getResults();
		assertEquals(3, results.size());
		assertEquals(1, ((SearchResult) results.get(0)).type);
		assertEquals("Acme", ((SearchResult) results.get(1)).name);
		SearchResult discount = (SearchResult) results.get(2);
		assertEquals(4, discount.type);
		assertEquals("Sale", discount.name);
		assertEquals("Grand - Acme", discount.subtitle);
		assertEquals("m", parser.mallPrefix);

		// Unlike ItemListParser, an empty document gives an empty list, not null.
		assertTrue(parser.parse(xml("<r/>")));
		assertEquals(0, parser.getResults().size());
	}

	@Test
	public void favouriteListsDropUnnamedEntriesAndPrefixLogos() throws Exception {
		MallListParser parser = new MallListParser();
		// The mall without nm is dropped, which leaves one mall, and "m" + "/" + "g.png" gives its
		// logo.
		assertTrue(parser.parse(xml("<fav>"
				+ "<malls " + PREFIX + "=\"m\"><mall spid=\"1\" nm=\"Grand\" logo=\"g.png\" lat=\"39.9\" lng=\"116.4\"/>"
				+ "<mall spid=\"2\"/></malls>"
				+ "<stores " + PREFIX + "=\"s\"><store ntid=\"5\" spid=\"1\" frno=\"F2\" nm=\"Cafe\" spnm=\"Grand\"/></stores>"
				+ "<brands " + PREFIX + "=\"b\"><brand id=\"9\" nm=\"Acme\" logo=\"a.png\" num=\"4\"/></brands>"
				+ "</fav>")));
		assertEquals(1, parser.getMalls().size());
		Mall mall = (Mall) parser.getMalls().get(0);
		assertEquals("Grand", mall.name);
		assertEquals("m/g.png", mall.logo);
		Store store = (Store) parser.getStores().get(0);
		assertEquals("5", store.ntId);
		assertEquals("F2", store.frNo);
		assertEquals("Grand", store.spName);
		// A store with no logo attribute keeps a null logo even though its list has a prefix.
		assertNull(store.logo);
		Brand brand = (Brand) parser.getBrands().get(0);
		assertEquals("b/a.png", brand.logo);
		assertEquals("4", brand.num);
	}

	@Test
	public void brandDetailReadsBranchesAndHandsOnTheirLogoPrefix() throws Exception {
		ShopInfoParser parser = new ShopInfoParser();
		assertTrue(parser.parse(xml("<brand id=\"9\" nm=\"Acme\" desc=\"Shoes\" logo=\"a.png\" weibo=\"acme\">"
				+ "<branches " + PREFIX + "=\"http://h/b\"><branch spid=\"1\" frno=\"F2\" ntid=\"5\" spnm=\"Grand\""
				+ " logo=\"g.png\" lat=\"39.9\" lng=\"116.4\"/></branches></brand>")));
		ShopInfo info = parser.getInfo();
		assertEquals("Acme", info.name);
		assertEquals("Shoes", info.desc);
		assertEquals("acme", info.weibo);
		Branch branch = info.branches.get(0);
		assertEquals("5", branch.ntId);
		assertEquals("Grand", branch.spName);
		assertEquals("116.4", branch.lng);
		// The branches' prefix is not kept on the branch; it ends up in NetworkState's shared
		// instance, where getAppKey reads it.
		assertEquals("http://h/b", NetworkState.getInstance().getAppKey());

		ShopInfoParser noBranches = new ShopInfoParser();
		// Without a branches element, branches stays null.
		assertTrue(noBranches.parse(xml("<brand id=\"9\" nm=\"Acme\"/>")));
		assertNull(noBranches.getInfo().branches);
	}

	@Test
	public void favouriteStateIsTrueOnlyForYes() throws Exception {
		// Only "YES" gives true; "NO", a missing attribute and a null document all give false.
		assertTrue(FavoriteParser.parse(xml("<r isfavorite=\"YES\"/>")));
		assertFalse(FavoriteParser.parse(xml("<r isfavorite=\"NO\"/>")));
		assertFalse(FavoriteParser.parse(xml("<r/>")));
		assertFalse(FavoriteParser.parse(null));
	}

	@Test
	public void focusItemsDefaultMissingCountsToZero() throws Exception {
		FocusParser parser = new FocusParser();
		// Missing id, discount, focus_count or focus attributes default to the string "0".
		assertTrue(parser.parse(xml("<r><item id=\"3\" discount=\"2\" focus_count=\"10\" focus=\"1\"/>"
				+ "<item id=\"4\"/></r>")));
		Focus full = (Focus) parser.getItems().get(0);
		assertEquals("10", full.focusCount);
		assertEquals("2", full.discount);
		Focus bare = (Focus) parser.getItems().get(1);
		assertEquals("4", bare.id);
		assertEquals("0", bare.discount);
		assertEquals("0", bare.focusCount);
		assertEquals("0", bare.focus);
	}

	@Test
	public void aStoreCategoryWithoutStoresLeavesTheOthersListed() throws Exception {
		CategoryParser parser = new CategoryParser();
		// Category mode is enabled before parsing.
		parser.enableCategoryMode();
		assertTrue(parser.parse(xml("<r><category nm=\"餐饮\"><poi id=\"1\" nm=\"甜心烘焙\"/></category>"
				+ "<category nm=\"服饰\"/></r>")));
		// The catch-all key still holds the one store, and an empty category gives an empty list
		// rather than null.
		assertEquals(1, parser.getStoresByCategory("全部").size());
		assertEquals(0, parser.getStoresByCategory("服饰").size());
	}

	@Test
	public void promotionIsReadFromRootAttributes() throws Exception {
		ActivityInfoParser parser = new ActivityInfoParser();
		// Every field comes from the root's attributes, and smallimg is kept exactly as given.
		assertTrue(parser.parse(xml("<detail id=\"8\" smallimg=\"http://h/p.png\" title=\"Opening\""
				+ " content=\"Gifts\" srcnm=\"Grand\"/>")));
		ActivityInfo info = parser.getInfo();
		assertEquals("Opening", info.title);
		assertEquals("http://h/p.png", info.smallImg);
		assertEquals("Grand", info.srcName);
	}

	@Test
	public void timelineReadsPostsUsersAndReposts() throws Exception {
		String post = "{\"id\":11,\"text\":\"Hello\",\"source\":\"web\",\"created_at\":\"Tue Dec 15 10:00:00 +0800 2026\","
				+ "\"thumbnail_pic\":\"t\",\"bmiddle_pic\":\"m\",\"original_pic\":\"o\","
				+ "\"user\":{\"verified\":false,\"screen_name\":\"Grand\",\"profile_image_url\":\"u\"},"
				+ "\"retweeted_status\":{\"text\":\"Hi\",\"bmiddle_pic\":\"rm\",\"thumbnail_pic\":\"rt\","
				+ "\"original_pic\":\"ro\",\"user\":{\"screen_name\":\"Acme\"}}}";
		WeiboParser parser = new WeiboParser();
		assertTrue(parser.parse("{\"statuses\":[" + post + "]}"));
		// The repost's user's screen_name lands directly on status.retweeted.screenName.
		Status status = (Status) parser.getStatuses().get(0);
		assertEquals(11L, status.id);
		assertEquals("Hello", status.text);
		assertEquals("m", status.middlePic);
		assertFalse(status.user.verified);
		assertEquals("Grand", status.user.screenName);
		assertEquals("Hi", status.retweeted.text);
		assertEquals("Acme", status.retweeted.screenName);

		WeiboParser partial = new WeiboParser();
		// A null user and a missing retweeted_status leave both fields null, and the parse still
		// succeeds.
		assertTrue(partial.parse("{\"statuses\":[{\"id\":12,\"text\":\"Plain\",\"user\":null}]}"));
		Status plain = (Status) partial.getStatuses().get(0);
		assertEquals(12L, plain.id);
		assertNull(plain.user);
		assertNull(plain.retweeted);

		// A statuses entry that is not an object, or text that is not JSON at all, makes parse
		// return false.
		assertFalse(new WeiboParser().parse("{\"statuses\":[1]}"));
		assertFalse(new WeiboParser().parse("not json"));
	}
}

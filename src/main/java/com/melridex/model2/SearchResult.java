package com.melridex.model2;

public final class SearchResult {

	/**
	 * Set to 1 for a mall, 2 for a brand and 4 for a discount by SearchResultParser.
	 */
	public int type;
	public String id;
	public String name; // mall or brand name, or discount title
	public String subtitle; // for discounts: shop name - brand name

	public SearchResult() {
		id = null;
		name = null;
		subtitle = null;
	}
}

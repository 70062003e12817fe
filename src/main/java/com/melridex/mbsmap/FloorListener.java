package com.melridex.mbsmap;

/**
 * The indoor map's callbacks to the screen that shows it (registered with
 * MBSIndoorMapView.setMapListener): the map's colours, the floor load's progress and result, the
 * zoom buttons' state, and taps on the map and its popup.
 */
public interface FloorListener {

	int getTextColor();

	int getAccentColor();

	int getDisabledColor();

	int getPressedColor();

	int getTopBarColor();

	int getBottomBarColor();

	int getMaskColor();

	int getLineColor();

	int getHintColor();

	int getLinkColor();

	/** The popup of a shop was tapped. */
	void onStoreSelected(long storeId);

	/** The name shown for a shop that has none. */
	String getDefaultStoreName();

	void showProgress();

	void showLoadResult(boolean success);

	/** The user touched the map. */
	void hideInfoPanel();

	/** The popup's left button was tapped. */
	void showShareDialog();

	/** Whether the map can zoom in further. */
	void setFloorUpEnabled(boolean enable);

	/** Whether the map can zoom out further. */
	void setFloorDownEnabled(boolean enable);
}

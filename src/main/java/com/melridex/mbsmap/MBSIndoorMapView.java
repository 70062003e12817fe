/*
 * Indoor floor-map container that holds a floor view, a compass arrow and marker, and an optional
 * mini map, and drives floor loading. reload, or a task posted 1000 ms after a floor change, picks
 * a floor index; loadFloor creates or repoints a MapOverlayRenderer and starts a download;
 * onDownloadSuccess then reloads the existing floor view or builds one through createFloorView,
 * which is deferred to onMeasure while the size is unknown. When the shared IconManager has no
 * icons yet, the view registers as its listener, and onVisibilityChanged finishes the waiting
 * work. The static mapListener supplies paint colours and receives progress, result and
 * button-state updates, and it is shared by every instance.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class MBSIndoorMapView extends ViewGroup implements com.melridex.mbsmap.VisibilityListener, MapTag, com.melridex.mbsmap.DownloadListener {
	
	/**
	 * Arrow height in dp; setFloorImages converts it to pixels, so 60 at 320 dpi gives 120 px.
	 */
	static int defaultScale = 60; // 指南针大小
	/**
	 * Static, so every instance reports to the same listener; while it is null, all listener calls
	 * are skipped.
	 */
	static FloorListener mapListener = null;
	public boolean enabled = true;
	/**
	 * Set when a download finishes before the view has a size; onMeasure then creates the floor
	 * view.
	 */
	private boolean pendingLayout = false;
	public IndoorMapView floorView = null;
	public ImageView directionArrow = null; // rotatable bitmap matrix
	private CompassView markerView = null;
	public MiniMapView overlayView = null; // mini map
	int imageWidth = 0;
	int imageHeight = 0;
	/**
	 * Ratio of the arrow's target height to its bitmap height, set in setFloorImages and used by
	 * rotateArrow.
	 */
	private float imageScale = 0.0F;
	public String venueId = null;
	public String levelId = null;
	private MapOverlayRenderer mapModel;
	private boolean ready = false;
	/**
	 * -1 means not yet resolved; resolveCurrentIndex and getCurrentIndex fill it in.
	 */
	private int currentIndex = -1;
	/**
	 * When true, the caller's chosen index is kept rather than replaced by the default floor.
	 */
	boolean manualSelection = false;
	/**
	 * While true, touches and swipe zooms are ignored; it is set by reload and cleared when a load
	 * ends.
	 */
	boolean busy = false;
	/**
	 * Set when reload had to wait for icons; onVisibilityChanged then loads the floor.
	 */
	boolean pendingFloorSwitch = false;
	/**
	 * Incremented once for each delayed redraw task that a floor change posts.
	 */
	int pendingRequests = 0;
	/**
	 * Taken from the XML size or from onMeasure; a floor view is only built once both width and
	 * height are nonzero.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * The four insets are subtracted from the measured size in onMeasure.
	 */
	public int leftInset = 0;
	public int rightInset = 0;
	public int topInset = 0;
	public int bottomInset = 0;
	private String statusText = "";
	/**
	 * Holds "11" once the constructor has started an icon load, which lets onVisibilityChanged
	 * react to that load.
	 */
	private String stateCode = null;
	/**
	 * Feature to select after a floor loads; 0 means none.
	 */
	private long routeId;
	/**
	 * Set while a route feature's icon is being loaded, so that onVisibilityChanged can show its
	 * popup afterwards.
	 */
	private boolean waitingForRoute = false;
	private boolean showLocation = false;
	private final String tag = "CheckFloor";
	private Context context;
	
	public MBSIndoorMapView(Context context) {
		super(context);
		this.context = context;
		this.registerCallback();
	}
	
	public MBSIndoorMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 从XML解析width/height, 字符串值
		String width = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
		String height = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
		if (width != null && !width.equals("fill_parent")) {
			if (width.endsWith("px")) {
				String v = width.substring(0, width.length() - 2);
				this.viewWidth = (int) Float.parseFloat(v);
			}
			else if (width.endsWith("dip")) {
				String v = width.substring(0, width.length() - 3);
				DisplayMetrics metrics = this.getResources().getDisplayMetrics();
				this.viewWidth = (int) Float.parseFloat(v);
				// The value is truncated to an int before scaling, so "100dip" at 240 dpi gives
				// 100 * 240 / 160 = 150 px, while "10.5dp" is scaled from 10.
				this.viewWidth = (int) (this.viewWidth * metrics.densityDpi / 160.0F);
			}
			else if (width.endsWith("dp")) {
				String v = width.substring(0, width.length() - 2);
				DisplayMetrics metrics = this.getResources().getDisplayMetrics();
				this.viewWidth = (int) Float.parseFloat(v);
				this.viewWidth = (int) (this.viewWidth * metrics.densityDpi / 160.0F);
			}
		}
		if (height != null && !height.equals("fill_parent")) {
			if (height.endsWith("px")) {
				String v = height.substring(0, height.length() - 2);
				this.viewHeight = (int) Float.parseFloat(v);
			}
			else if (height.endsWith("dip")) {
				String v = height.substring(0, height.length() - 3);
				DisplayMetrics metrics = this.getResources().getDisplayMetrics();
				this.viewHeight = (int) Float.parseFloat(v);
				this.viewHeight = (int) (this.viewHeight * metrics.densityDpi / 160.0F);
			}
			else if (height.endsWith("dp")) {
				String v = height.substring(0, height.length() - 2);
				DisplayMetrics metrics = this.getResources().getDisplayMetrics();
				this.viewHeight = (int) Float.parseFloat(v);
				this.viewHeight = (int) (this.viewHeight * metrics.densityDpi / 160.0F);
			}
		}
		this.registerCallback();
	}
	
	/**
	 * For the selected feature, looks up its label's icon: if it is missing, the view registers,
	 * loads with "10" and waits; otherwise it lays out the popup at once and stores the icon id in
	 * statusText. Assumes mapModel exists whenever floorView does.
	 */
	private void applyRouteState() {
		if (this.floorView != null) {
			MapFeature selected = this.mapModel.selectedFeature;
			if (selected != null) {
				IconManager routeManager = InstanceHolder.instance;
				MapData icon = routeManager.findIcon(selected.label);
				if (icon == null) {
					routeManager.addListener(this, true);
					this.waitingForRoute = true;
					routeManager.load("10");
				} else {
					this.floorView.layoutPopup();
					this.statusText = icon.id;
				}
			}
		}
	}

	/**
	 * Parses the current floor's zoomX; null or empty gives 0, and non-numeric text throws
	 * NumberFormatException. currentIndex must be in range. The Y and angle getters below work the
	 * same way on zoomY and zoomOrg.
	 */
	private float getOriginX() {
		String x = ((Floor) this.getFloorList().get(this.currentIndex)).zoomX;
		float result = 0.0F;
		if (x != null && !x.equals("")) {
			result = Float.valueOf(x);
		}
		return result;
	}
	
	private float getOriginY() {
		String y = ((Floor) this.getFloorList().get(this.currentIndex)).zoomY;
		float result = 0.0F;
		if (y != null && !y.equals("")) {
			result = Float.valueOf(y);
		}
		return result;
	}

	private float getOriginAngle() {
		String a = ((Floor) this.getFloorList().get(this.currentIndex)).zoomOrg;
		float result = 0.0F;
		if (a != null && !a.equals("")) {
			result = Float.valueOf(a);
		}
		return result;
	}
	
	/**
	 * When icons are missing, registers for the load and starts it with "11", recording that code
	 * in stateCode.
	 */
	private void registerCallback() {
		IconManager iconManager = InstanceHolder.instance;
		if (!iconManager.hasIcons()) {
			iconManager.addListener(this, true);
			this.stateCode = "11";
			iconManager.load(this.stateCode);
		}
	}

	/**
	 * Sets the manager's spid to venueId on every call before reading the cached list, which may
	 * be null.
	 */
	private ArrayList getFloorList() { // floor list of building
		MapDataManager manager = MapDataManagerHolder.instance;
		manager.setSpid(this.venueId);
		return manager.getCachedResult(this.venueId);
	}
	 
	/**
	 * Builds the floor view only when none exists and a current floor is found, reporting failure
	 * if there is no floor. It then sets up the compass, mini map and any pending route selection.
	 * directionArrow and markerView must already have been created by setFloorImages.
	 */
	private boolean createFloorView() {
		boolean result = false;
		if (this.floorView == null) {
			Floor floor = this.getCurrentItem();
			if (floor == null) {
				if (mapListener != null) {
					mapListener.showLoadResult(false);
				}
			} else {
				this.floorView = new IndoorMapView(this.getContext(), this.mapModel, this.getCurrentItem(), this.viewWidth, this.viewHeight);
				if (this.floorView != null) {
					FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(-1, -1);
					this.addView(this.floorView, l);
					this.floorView.setVisibility(View.VISIBLE);
					this.floorView.ensurePopup();
					// A nar below -999 hides both the arrow and the compass; any other value
					// rotates the arrow by nar radians.
					if (floor.nar < -999.0F) {
						this.directionArrow.setVisibility(View.GONE);
						this.markerView.setVisibility(View.GONE);
					} else {
						this.rotateArrow(floor.nar);
						this.markerView.setVisibility(View.VISIBLE);
						this.markerView.bringToFront();
						this.markerView.invalidate();
						this.directionArrow.setVisibility(View.VISIBLE);
						this.directionArrow.bringToFront();
						this.directionArrow.invalidate();
					}
					this.updateOverlay();
					if (this.routeId != 0L) {
						int selectResult = this.mapModel.selectById(this.routeId);
						// Only a result of 2 is handled: flag 1 is treated as arrival, flag 2
						// fetches the route icon, flags 3 to 5 lay out the popup, and any other
						// flag does nothing.
						if (selectResult == 2) {
							switch (this.mapModel.selectedFeature.flags) {
							case 1:
								this.onRouteArrived();
								break;
							case 2:
								this.applyRouteState();
								break;
							case 3:
								if (this.mapModel.selectedFeature != null) {
									this.floorView.layoutPopup();
								}
								break;
							case 4:
								if (this.mapModel.selectedFeature != null) {
									this.floorView.layoutPopup();
								}
								break;
							case 5:
								if (this.mapModel.selectedFeature != null) {
									this.floorView.layoutPopup();
								}
								break;
							}
						}
					}
					this.requestLayout();
					if (mapListener != null) {
						FloorListener listener = mapListener;
						this.getCurrentFloorName();
					}
					this.busy = false;
					if (this.floorView != null) {
						this.floorView.setLocked(false);
					}
				}
				// Reached for every non-null floor, so the method returns true even though
				// floorView is used unchecked here.
				this.pendingLayout = false;
				this.floorView.setForceBottomOffset(this.showLocation);
				this.ready = true;
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns the index of the first floor whose id is "1", or -1 when there is none or the list
	 * is null.
	 */
	private int findDefaultIndex() {
		ArrayList list = this.getFloorList();
		if (list != null) {
			final int count = list.size();
			for (int i = 0; i < count; i++) {
				Floor info = (Floor) list.get(i);
				if (info != null && info.id != null && info.id.equals("1")) {
					return i;
				}
			}
		}
		return -1;
	}

	private void rotateArrow(float angle) {
		Matrix m = new Matrix();
		// Converts radians to degrees (π/2 gives 90°). Because both calls pre-concatenate, the
		// bitmap is first scaled to imageWidth by imageHeight and then rotated about that box's
		// centre.
		m.preRotate((float) (angle * 180.0F / 3.141592653589793D), this.imageWidth / 2, this.imageHeight / 2);
		m.preScale(this.imageScale, this.imageScale);
		this.directionArrow.setImageMatrix(m);
		this.directionArrow.setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * Sets both zoom buttons from the floor view's scale: zooming in needs room below the maximum
	 * scale, zooming out room above the minimum.
	 */
	final void updateZoomControls() {
		if (this.floorView != null) {
			// forwardFinished sets the listener's floor-up button and forwardLoading its
			// floor-down button.
			forwardFinished(this.floorView.scale < this.floorView.maxScale);
			forwardLoading(this.floorView.scale > this.floorView.minScale);
		}
	}

	/**
	 * Static, so the new listener replaces the old one for every instance.
	 */
	public static void setMapListener(FloorListener listener) {
		mapListener = listener;
	}

	protected static void forwardLoading(boolean loading) {
		if (mapListener != null) {
			mapListener.setFloorDownEnabled(loading);
		}
	}

	protected static void forwardFinished(boolean success) {
		if (mapListener != null) {
			mapListener.setFloorUpEnabled(success);
		}
	}
	
	/**
	 * The first call with a mapListener creates the renderer and starts a download, since the
	 * paint colours come from the listener. A different floorId repoints the renderer and
	 * downloads again. The same floor only unlocks the view and reports success.
	 */
	private void loadFloor(String floorId) {
		// Without a listener there are no paint colours yet, so no renderer is made.
		if (this.mapModel == null && mapListener == null) {
			return;
		}
		if (this.mapModel == null) {
			// The density factor is densityDpi / 160, so 480 dpi gives 3.0; it scales both the
			// renderer and its line widths.
			final DisplayMetrics m = this.getResources().getDisplayMetrics();
			this.mapModel = new MapOverlayRenderer(
					this.venueId,
					floorId, 
					m.densityDpi / 160.0F, 
					this.getOriginX(), 
					this.getOriginY(), 
					this.getOriginAngle());
			if (this.mapModel != null && mapListener != null) {
				final FloorListener callback = mapListener;
				final FloorListener callback2 = mapListener;
				this.mapModel.setLineWidthScale(m.densityDpi / 160.0F);
				ShapeInfo city = CityInfoStore.getInstance().getCity(context);
				this.mapModel.setServerUrl(city.id);
				final int defIconId = mapListener.getAccentColor();
				final int defText1Id = mapListener.getBottomBarColor();
				final int defText2Id = mapListener.getLineColor();
				final int lockIconId = mapListener.getHintColor();
				final int unlockIconId = mapListener.getTextColor();
				final int eleStairId = mapListener.getDisabledColor();
				final int entryIconId = mapListener.getPressedColor();
				final FloorListener callback3 = mapListener;
				final int convoyStyleId = mapListener.getTopBarColor();
				final int crossStyleId = mapListener.getLinkColor();
				final int escalatorStyleId = mapListener.getMaskColor();
				this.mapModel.addRenderListener(this);
				// The arguments are not in the order read above: the pressed colour is passed
				// before the disabled one.
				this.mapModel.initPaints(
						defIconId, 
						defText1Id, 
						defText2Id, 
						lockIconId, 
						unlockIconId, 
						entryIconId, 
						eleStairId, 
						convoyStyleId, 
						crossStyleId, 
						escalatorStyleId);
				this.mapModel.startDownload();
			}
		} else if (!this.mapModel.getMapVersion().equals(floorId)) {
			this.mapModel.setMaxZoom(this.getOriginY());
			this.mapModel.setMinZoom(this.getOriginX());
			this.mapModel.setScaleFactor(this.getOriginAngle());
			this.mapModel.selectedFeature = null;
			this.mapModel.setMapVersion(floorId);
			this.mapModel.startDownload();
		} else {
			if (this.floorView != null) {
				this.floorView.setLocked(false);
			}
			if (mapListener != null) {
				mapListener.showLoadResult(true);
			}
		}
	}

	protected static void notifyInteraction() {
		if (mapListener != null) {
			mapListener.hideInfoPanel();
		}
	}

	/**
	 * Any old mini map is always removed first. A new one is added only when zoomY parses above
	 * 5, and that needs floorView for its scale. Non-numeric zoomY throws NumberFormatException.
	 */
	private void updateOverlay() {
		Floor floor = this.getCurrentItem();
		if (this.overlayView != null) {
			this.removeView(this.overlayView);
			this.overlayView = null;
		}
		if (this.mapModel != null && floor != null) {
			if (floor.zoomY != null && floor.zoomY.length() > 0) {
				if (Float.valueOf(floor.zoomY) <= 5.0F) {
					return;
				}
				// The mini map is sized from this view and from the map's dimensions times the
				// floor view's current scale.
				this.overlayView = new MiniMapView(
						this.getContext(), 
						this.getWidth(), 
						this.getHeight(), 
						this.mapModel.mapWidth * this.floorView.scale, 
						this.mapModel.mapHeight * this.floorView.scale, 
						this.floorView);
				this.addView(this.overlayView);
				if (this.overlayView != null) {
					this.overlayView.setVisibility(View.VISIBLE);
					this.overlayView.setMapData(this.mapModel);
					if (this.floorView != null) {
						// The floor view then reports viewport changes to the mini map.
						this.floorView.viewportListener = this.overlayView;
					}
				}
			}
		}
	}

	/**
	 * Without a manual choice, the default floor is used; the fallback to 0 makes a list with no
	 * floor "1" start at its first entry.
	 */
	private void resolveCurrentIndex() {
		if (!this.manualSelection) {
			this.currentIndex = this.findDefaultIndex();
		}
		if (this.currentIndex < 0) {
			this.currentIndex = 0;
		}
	}

	private void onRouteArrived() {
		this.floorView.handleSelection();
		if (mapListener != null) {
			mapListener.hideInfoPanel();
		}
	}
	
	/**
	 * Returns null until loadFloor has created the renderer.
	 */
	public final Bitmap renderBitmap(String text, float scale,
			int maxWidth, int maxHeight, Paint paint) {
		return this.mapModel != null ? this.mapModel.renderSymbol(maxWidth, maxHeight, text, scale, paint) : null;
	}

	/**
	 * Locks the view and shows progress only when a floor view exists. If icons are missing, the
	 * load is deferred through pendingFloorSwitch; otherwise the index is resolved and that floor
	 * loaded. The floor list must be non-null and non-empty.
	 */
	public final void reload() {
		this.busy = true;
		if (this.floorView != null) {
			this.floorView.setLocked(true);
		}
		if (mapListener != null && this.floorView != null) {
			mapListener.showProgress();
		}
		IconManager m = InstanceHolder.instance;
		if (!m.hasIcons()) {
			this.pendingFloorSwitch = true;
			m.addListener(this, true);
			m.load("11");
		} else {
			this.resolveCurrentIndex();
			this.loadFloor(((Floor) this.getFloorList().get(this.currentIndex)).id);
		}
	}

	/**
	 * Only records the index; nothing loads until reload or a floor change runs.
	 */
	public final void setCurrentIndex(int index) {
		this.manualSelection = true;
		this.currentIndex = index;
	}
	
	/**
	 * @param index: 楼层
	 * @param routeId: 目标顶点
	 */
	public final void selectIndex(int index, long routeId) {
		// Any visible popup is hidden before the selection changes.
		if (this.floorView != null && this.floorView.popup != null && this.floorView.popup.getVisibility() == View.VISIBLE) {
			this.floorView.popup.setVisibility(View.GONE);
		}
		// A routeId of 0 keeps the previously stored target.
		if (routeId != 0L) {
			this.routeId = routeId;
		}
		ArrayList list = this.getFloorList();
		if (list != null) {
			if (index >= 0 && index < list.size()) {
				// When that floor is already loaded, the target is selected directly, and a result
				// of 1 or 2 counts as arrival; otherwise the index changes and a redraw is posted
				// after 1000 ms. An out-of-range index is ignored.
				if (this.mapModel != null && this.mapModel.getMapVersion().equals((((Floor) list.get(index)).id))) {
					int result = this.mapModel.selectById(this.routeId);
					if (result == 2 || result == 1) {
						this.onRouteArrived();
					}
				}
				else {
					this.manualSelection = true;
					this.currentIndex = index;
					++this.pendingRequests;
					new Handler().postDelayed(new MapRedrawTaskA(this), 1000L);
				}
			}
		}
	}

	public final void setRouteId(long routeId) {
		this.routeId = routeId;
	}
	
	/**
	 * Creates the arrow view once and keeps it hidden until a floor supplies an angle. Example: 60
	 * dp at 240 dpi gives imageHeight 90; a 120×180 bitmap gives scale 0.5 and imageWidth 60. A
	 * new marker view is made on each call and added only when it starts listening.
	 */
	public final void setFloorImages(Bitmap arrow, Bitmap marker) {
		if (this.directionArrow == null) {
			this.directionArrow = new ImageView(this.getContext());
			this.addView(this.directionArrow);
			this.directionArrow.setVisibility(View.GONE);
		}
		final int bitmapWidth = arrow.getWidth();
		final int bitmapHeight = arrow.getHeight();
		DisplayMetrics m = this.getResources().getDisplayMetrics();
		this.imageHeight = (int) (defaultScale * m.densityDpi / 160.0F);
		this.imageScale = this.imageHeight / (float) bitmapHeight;
		this.imageWidth = (int) (bitmapWidth * this.imageScale);
		this.directionArrow.setImageBitmap(arrow);
		this.markerView = new CompassView(this.getContext());
		this.markerView.showBitmap(marker);
		if (this.markerView.startListening()) {
			this.addView(this.markerView);
			this.markerView.bringToFront();
		}
		this.directionArrow.bringToFront();
	}
	
	public final void selectFloorById(String floorId) {
		this.manualSelection = true;
		ArrayList list = this.getFloorList();
		if (list != null) {
			// An id with no match leaves the index unchanged; nothing is loaded here.
			int index = currentIndex;
			for (int i = 0; i < list.size(); i++) {
				if (((Floor) list.get(i)).id.equals(floorId)) {
					index = i;
					break;
				}
			}
			if (index < list.size()) {
				this.currentIndex = index;
			}
		}
	}
	
	public final void selectFloorWithTime(String floorId, String time) {
		// The time string is used as the route id and must parse as a long, else
		// NumberFormatException is thrown.
		final long timeStamp = Long.valueOf(time);
		this.manualSelection = true;
		ArrayList list = this.getFloorList();
		if (list != null) {
			int index = this.currentIndex;
			for (int i = 0; i < list.size(); i++) {
				if (((Floor) list.get(i)).id.equals(floorId)) {
					index = i;
					break;
				}
			}
			selectIndex(index, timeStamp);
		}
	}
	
	@Override
	public final void onVisibilityChanged(boolean visible) {
		// Hidden reports failure; visible resumes whatever icon or floor work was waiting.
		if (!visible) {
			if (mapListener != null) {
				mapListener.showLoadResult(false);
			}
		} else if ("11".equals(this.stateCode) || this.waitingForRoute || this.pendingFloorSwitch) {
			IconManager m = InstanceHolder.instance;
			if (this.waitingForRoute) {
				// Only a selected feature with flag 2 waits for an icon; it gets its popup once
				// the icon is found.
				if (this.mapModel.selectedFeature != null && this.mapModel.selectedFeature.flags == 2) {
					MapData item = m.findIcon(mapModel.selectedFeature.label);
					if (item != null) {
						this.floorView.layoutPopup();
						this.statusText = item.id;
					}
				}
				this.waitingForRoute = false;
			}
			if (this.pendingFloorSwitch) {
				this.resolveCurrentIndex();
				this.loadFloor(((Floor) this.getFloorList().get(this.currentIndex)).id);
				// Finishing a floor switch also clears waitingForRoute.
				this.pendingFloorSwitch = false;
				this.waitingForRoute = false;
			}
		}
	}

	@Override
	public final int getLevel() {
		return MapConstants.typeOne;
	}
	
	/**
	 * Linear scan returning the first floor with the given id, or -1; the list must be non-null.
	 */
	public final int indexOfRoute(String floorId) {
		int index = -1;
		ArrayList list = this.getFloorList();
		for (Floor run : (ArrayList<Floor>) list) {
			if (run.id.equals(floorId)) {
				index = list.indexOf(run);
				break;
			}
		}
		return index;
	}
	
	/**
	 * markerView must exist, so setFloorImages has to have run before this.
	 */
	public final void destroy() {
		IconManager m = InstanceHolder.instance;
		m.removeListener(this);
		if (this.floorView != null) {
			this.floorView.destroy();
			this.floorView = null;
		}
		this.markerView.stopListening();
	}
	
	@Override
	public final void onDownloadSuccess(String filename) {
		// Only a file named mapName + "/" + mapVersion is handled, for example "A/3" for name "A"
		// and version "3"; other downloads are ignored.
		if (filename.equals(new StringBuilder(String.valueOf(this.mapModel.mapName)).append("/")
				.append(this.mapModel.mapVersion).toString())) {
			if (this.floorView != null) {
				this.floorView.updateScaleLimits();
				this.floorView.initialized = false;
				Floor floor = this.getCurrentItem();
				// A failed reload reports failure and returns before the success report at the
				// end.
				if (floor == null || !this.floorView.reload(floor)) {
					if (mapListener != null) {
						mapListener.showLoadResult(false);
					}
					return;
				}
				if (floor.nar < -999.0F) {
					this.directionArrow.setVisibility(View.GONE);
					this.markerView.setVisibility(View.GONE);
				} else {
					this.rotateArrow(floor.nar);
					this.markerView.setVisibility(View.VISIBLE);
					this.markerView.bringToFront();
					this.markerView.invalidate();
					this.directionArrow.setVisibility(View.VISIBLE);
					this.directionArrow.bringToFront();
					this.directionArrow.invalidate();
				}
				int selectResult = this.mapModel.selectById(this.routeId);
				// Cleared after one attempt, so later reloads do not select the same target again.
				this.routeId = 0L;
				if ((selectResult == 2) || (selectResult == 1)) {
					this.onRouteArrived();
				}
				if (mapListener != null) {
					FloorListener listener = mapListener;
					this.getCurrentFloorName();
					mapListener.setFloorUpEnabled(true);
					mapListener.setFloorDownEnabled(true);
				}
				this.busy = false;
				if (this.floorView != null) {
					this.floorView.setLocked(false);
				}
				this.updateOverlay();
			} else if (this.viewWidth != 0 && this.viewHeight != 0) {
				this.createFloorView();
			} else {
				this.pendingLayout = true;
			}
			if (mapListener != null) {
				mapListener.showLoadResult(true);
			}
		}
	}
	
	@Override
	public final void onDownloadError(String filename) {
		if (filename.equals(new StringBuilder(String.valueOf(this.mapModel.mapName)).append("/")
				.append(this.mapModel.mapVersion).toString())) {
			// The floor view is unlocked and reset only when a listener is set.
			this.busy = false;
			if (mapListener != null) {
				mapListener.showLoadResult(false);
				if (this.floorView != null) {
					this.floorView.setLocked(false);
					this.floorView.resetView();
					this.mapModel.clearFeatures();
				}
			}
		}
	}

	final boolean isLoaded() {
		return this.ready;
	}

	public final String getCurrentRouteId() {
		String result;
		// Gives the selected feature's id if there is one, else the pending routeId, which is "0"
		// when none is set.
		if (this.mapModel == null || this.mapModel.selectedFeature == null) {
			result = String.valueOf(this.routeId);
		} else {
			result = String.valueOf(this.mapModel.selectedFeature.featureId);
		}
		return result;
	}
	
	public final void setVenueId(String venueId) {
		this.venueId = venueId;
	}
	
	public final int getCurrentIndex() {
		// Resolves the default only on first use and, unlike resolveCurrentIndex, may return -1.
		if (!this.manualSelection && this.currentIndex == -1) {
			this.currentIndex = this.findDefaultIndex();
		}
		return this.currentIndex;
	}
	
	public final void setLevelId(String levelId) {
		this.levelId = levelId;
	}
	
	public final String getCurrentFloorName() {
		final ArrayList list = this.getFloorList();
		// Only this getter checks for -1; the ones below assume currentIndex is in range.
		return list != null && this.currentIndex >= 0 ? ((Floor) list.get(this.currentIndex)).name : null;
	}
	
	public final String getCurrentFloorId() {
		final ArrayList list = this.getFloorList();
		return list != null ? ((Floor) list.get(this.currentIndex)).id : null;
	}
	
	public final String getCurrentFloorLabel() {
		final ArrayList list = this.getFloorList();
		return list != null && list.size() > 0 ? ((Floor) list.get(this.currentIndex)).brief : null;
	}
	
	/**
	 * The index changes at once, while the floor loads in a task posted 1000 ms later; it returns
	 * false at the first floor. floorView must exist.
	 */
	public final boolean moveToPrevious() {
		boolean result = false;
		this.manualSelection = true;
		this.floorView.hidePopup();
		if (this.currentIndex > 0) {
			ArrayList list = this.getFloorList();
			if (list != null) {
				--this.currentIndex;
				++this.pendingRequests;
				new Handler().postDelayed(
						new MapRedrawTaskB(this), 1000L);
				result = true;
			}
		}
		return result;
	}
	
	public final boolean moveToNext() {
		boolean result = false;
		this.manualSelection = true;
		this.floorView.hidePopup();
		ArrayList list = this.getFloorList();
		if (list != null && this.currentIndex < list.size() - 1) {
			++this.currentIndex;
			++this.pendingRequests;
			new Handler().postDelayed(
					new MapRedrawTaskC(this), 1000L);
			result = true;
		}
		return result;
	}
	
	/**
	 * hasNext compares with the last index; hasPrevious is also true when the index is -1.
	 */
	public final boolean hasNext() {
		final ArrayList list = this.getFloorList();
		return list != null && list.size() - 1 != this.currentIndex;
	}

	public final boolean hasPrevious() {
		final ArrayList list = this.getFloorList();
		return list != null && this.currentIndex != 0;
	}
	
	/**
	 * Delegates to the floor view's zoom and returns false while busy or without a floor view.
	 */
	public final boolean canSwipeNext() {
		return !this.busy && this.floorView != null ? this.floorView.tryZoomIn() : false;
	}
	
	public final boolean canSwipePrevious() {
		return !this.busy && this.floorView != null ? this.floorView.tryZoomOut() : false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Raw sizes are passed as measure specs with no mode bits, which makes them UNSPECIFIED;
		// the floor view is placed at the origin whatever l and t are.
		if (this.floorView != null && this.floorView.getVisibility() == View.VISIBLE) {
			this.floorView.measure(this.viewWidth, this.viewHeight);
            this.floorView.layout(0, 0, this.viewWidth, this.viewHeight);
		}
		if (this.directionArrow != null && this.directionArrow.getVisibility() == View.VISIBLE) {
			// The arrow and marker share one box offset 10 px from the top-left corner.
			this.directionArrow.layout(10, 10, this.imageWidth + 10, this.imageHeight + 10);
		}
		if (this.markerView != null && this.markerView.getVisibility() == View.VISIBLE) {
			this.markerView.layout(10, 10, this.imageWidth + 10, this.imageHeight + 10);
		}
		if (this.overlayView != null && this.overlayView.getVisibility() == View.VISIBLE) {
			this.overlayView.measure(0, 0);
			int width = this.overlayView.getMeasuredWidth();
			int height = this.overlayView.getMeasuredHeight();
			// The mini map is measured with UNSPECIFIED specs and placed at the bottom-left.
			this.overlayView.layout(0, this.viewHeight - height, width, this.viewHeight);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean needLayout = true;
		boolean widthChanged = false;
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (width != 0) {
			// For example, a width of 1080 with insets of 20 on each side gives 1040.
			int toAdjustWidth = width - this.leftInset - this.rightInset;
			if (toAdjustWidth > 0 && this.viewWidth != toAdjustWidth) {
				this.viewWidth = toAdjustWidth;
				widthChanged = true;
			}
		}
		if (height != 0) {
			int toAdjustHeight = height - this.topInset - this.bottomInset;
			// The height is replaced when it grows or when the change is not exactly topInset:
			// with viewHeight 1000 and topInset 50, a new value of 950 is ignored.
			if (toAdjustHeight > 0 && (this.viewHeight < toAdjustHeight || Math.abs(toAdjustHeight - this.viewHeight) != this.topInset)) {
				this.viewHeight = toAdjustHeight;
			}
		} else {
			// without a height, only a changed width asks for a new floor view
			needLayout = widthChanged;
		}
		this.setMeasuredDimension(resolveSize(this.viewWidth, widthMeasureSpec), 
				resolveSize(this.viewHeight, heightMeasureSpec));
		// Builds the floor view here when a finished download was waiting for a size.
		if (needLayout
				&& this.floorView == null && this.pendingLayout) {
			this.createFloorView();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// Ignored while busy; otherwise every touch hides the info panel, and it is passed on only
		// after the floor view has initialized.
		if (!this.busy) {
			if (mapListener != null) {
				mapListener.hideInfoPanel();
			}
			if (this.floorView != null && this.floorView.initialized) {
				result = this.floorView.onTouchEvent(event);
			}
		}
		
		return result;
	}
	
	public final Floor getCurrentItem() {
		final ArrayList list = this.getFloorList();
		// currentIndex must be in range when the list is non-empty.
		return list != null && list.size() > 0 ? (Floor) list.get(this.currentIndex) : null;
	}
	
	protected final void pauseFloor() {
		// floorView must exist.
		this.floorView.hidePopup();
		if (mapListener != null) {
			mapListener.hideInfoPanel();
		}
	}
	
	public final String getSearchFromText() {
		// Reads the popup's primary and secondary text; floorView and its popup must exist.
		return this.floorView.popup.getPrimaryTextView().getText().toString();
	}
	
	public final String getSearchToText() {
		return this.floorView.popup.getSecondaryTextView().getText().toString();
	}
	
	public final String getMapId() {
		return this.venueId;
	}
	
	public final String getLevelId() {
		return this.levelId;
	}
	
	public final Bitmap getFloorBitmap() {
		// floorView must exist.
		return this.floorView.captureBitmap();
	}
	
}

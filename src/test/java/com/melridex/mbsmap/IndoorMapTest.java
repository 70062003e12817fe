package com.melridex.mbsmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.melridex.stubs.ApiServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The indoor map engine: path data, floor documents, the floor loader and the renderer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndoorMapTest {

	private ApiServer server;

	/** Records what MallListLoader reports. */
	static final class Progress implements LoadProgressListener {
		/**
		 * Every reported stage, in call order; loadVenue compares this list with 1..n.
		 */
		final List<Integer> stages = new ArrayList<Integer>();
		int total;
		String finished;
		boolean failed;

		public void onProgress(int current, int total) {
			stages.add(current);
			this.total = total;
		}

		public void onFinished(String spid) {
			finished = spid;
		}

		public void onFailed() {
			failed = true;
		}
	}

	@Before
	public void setUp() throws Exception {
		// A 7200 s token lifetime keeps any token from expiring during a test.
		server = StandIn.start(7200);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Loads a venue as the indoor map screen does; returns its floors. */
	private static ArrayList loadVenue(String spid, String city) throws Exception {
		Progress progress = new Progress();
		new MallListLoader(progress).load(spid, city);
		// idleUntil gives up after about 10 s without failing, so a timeout shows up as a
		// mismatched spid on the next line.
		StandIn.idleUntil(() -> progress.finished != null || progress.failed);
		assertEquals(spid, progress.finished);
		ArrayList floors = MapDataManager.getInstance().getCachedResult(spid);
		List<Integer> expected = new ArrayList<Integer>();
		// There is one stage per floor plus two more; for example, 3 floors give stages 1 to 5
		// with a total of 5.
		for (int stage = 1; stage <= floors.size() + 2; stage++) {
			expected.add(stage);
		}
		assertEquals(expected, progress.stages);
		assertEquals(floors.size() + 2, progress.total);
		return floors;
	}

	/** Where the app keeps a downloaded floor map. */
	private static String floorMapPath(String city, String spid, String floor) {
		// Builds the path the same way the loader stores a floor: a city/spid/floor subdirectory,
		// then the local path of that floor's map URL.
		RequestTask task = new RequestTask(null);
		task.setSubDir(city + "/" + spid + "/" + floor);
		return task.buildLocalPath(MallUrlHelper.buildFrmapUrl(city, spid, floor));
	}

	@Test
	public void loaderFetchesTheFloorListThenEveryFloorOnceInOrder() throws Exception {
		ArrayList floors = loadVenue("10101", "010");
		assertEquals(3, floors.size());
		assertEquals("B1", ((Floor) floors.get(0)).name);
		for (Object floor : floors) {
			assertTrue(new File(floorMapPath("010", "10101", ((Floor) floor).id)).exists());
		}
	}

	@Test
	public void floorDocumentParsesIntoItsFeatures() throws Exception {
		loadVenue("10101", "010");
		MapOverlayRenderer floor = new MapOverlayRenderer("10101", "1", 1f, 0f, 0f, 0f);
		// Parses the downloaded document for floor "1"; parseDocument reports success as a
		// boolean.
		assertTrue(new MapXmlParser(floor).parseDocument(NetUtils.loadXmlDocument(floorMapPath("010", "10101", "1"))));
		assertEquals(256, floor.renderMode);
		assertEquals(4, floor.markers.size());
		// The third marker is the shop under test; its bounds are in document coordinates.
		MapFeature shop = (MapFeature) floor.markers.get(2);
		assertEquals(1010114L, shop.featureId);
		assertEquals("豆香咖啡", shop.name);
		assertEquals("1F-03", shop.category);
		assertEquals(1, shop.flags);
		assertEquals(new RectF(520, 40, 700, 240), shop.boundsF);
		assertEquals(2, floor.labels.size());
		assertNotNull(floor.highlights);
	}

	private static RectF bounds(android.graphics.Path path) {
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		return bounds;
	}

	@Test
	public void pathDataYieldsTheShapeItDescribes() {
		MapFeature shop = new MapFeature();
		// M10,20 then L30,20; the bare pair 30,40 repeats the L, H10 keeps y at 40 and gives
		// (10,40), and Z adds no point, so there are four points.
		shop.parsePathData("M10,20 L30,20 30,40 H10 Z");
		assertEquals(Arrays.asList(10f, 30f, 30f, 10f), shop.xCoords);
		assertEquals(Arrays.asList(20f, 20f, 40f, 40f), shop.yCoords);
		// A scale of 2 doubles every coordinate: x goes from 10..30 to 20..60 and y from 20..40 to
		// 40..80.
		shop.rebuildPath(2f);
		assertEquals(new RectF(20, 40, 60, 80), bounds(shop.path));

		// An open line keeps its last point, scaled the same way by both builders.
		MapFeature corridor = new MapFeature();
		// V-5e1 is a vertical move to y = -50 written with an exponent, and L then reaches
		// (-20,-50), which gives the box (-20,-50)-(0,0).
		corridor.parsePathData("M0 0 V-5e1 L-20,-50");
		// buildPath returns a new path while rebuildPath sets corridor.path, and the two must
		// agree.
		assertEquals(new RectF(-20, -50, 0, 0), bounds(corridor.buildPath(1f)));
		corridor.rebuildPath(1f);
		assertEquals(new RectF(-20, -50, 0, 0), bounds(corridor.path));

		// Compact data: a number may start with its point right after another's fraction.
		MapFeature kiosk = new MapFeature();
		// After 1.5, the next "." starts a new number, so "1.5.5" reads as 1.5 then .5.
		kiosk.parsePathData("M1.5.5 L2.5.5");
		assertEquals(Arrays.asList(1.5f, 2.5f), kiosk.xCoords);
		assertEquals(Arrays.asList(.5f, .5f), kiosk.yCoords);
	}

	/** The screen's side of the map: colours and load results. */
	static final class Screen implements FloorListener {
		/**
		 * Stays null until showLoadResult is called; drawFloor expects TRUE after the floor loads.
		 */
		Boolean loaded;

		public int getTextColor() { return 0xffffffff; }
		public int getAccentColor() { return 0xffa4896b; }
		public int getDisabledColor() { return 0x996a8089; }
		public int getPressedColor() { return 0x9973cee7; }
		public int getTopBarColor() { return 0x99ad6d3d; }
		public int getBottomBarColor() { return 0x99f7f4eb; }
		public int getMaskColor() { return 0x80ff7f00; }
		public int getLineColor() { return 0xffd9d9d9; }
		public int getHintColor() { return 0x99e0d5cd; }
		public int getLinkColor() { return 0xff105081; }
		public void onStoreSelected(long storeId) { }
		public String getDefaultStoreName() { return "new"; }
		public void showProgress() { }
		public void showLoadResult(boolean success) { loaded = success; }
		public void hideInfoPanel() { }
		public void showShareDialog() { }
		public void setFloorUpEnabled(boolean enable) { }
		public void setFloorDownEnabled(boolean enable) { }
	}

	/** Records every path drawn, and where every other drawing call lands, on any canvas. */
	@Implements(Canvas.class)
	public static class DrawLog extends ShadowLegacyCanvas {
		/**
		 * Both lists are synchronized, and drawn() iterates them under their lock.
		 */
		static final List<Path> paths = Collections.synchronizedList(new ArrayList<Path>());
		static final List<RectF> marks = Collections.synchronizedList(new ArrayList<RectF>());

		@Implementation
		protected void drawPath(Path path, Paint paint) {
			paths.add(path);
			// Calling super keeps the legacy canvas's own bookkeeping as well as the log.
			super.drawPath(path, paint);
		}

		@Implementation
		protected void drawRect(float left, float top, float right, float bottom, Paint paint) {
			marks.add(new RectF(left, top, right, bottom));
			super.drawRect(left, top, right, bottom, paint);
		}

		@Implementation
		protected void drawText(String text, float x, float y, Paint paint) {
			// Text and circles are logged as zero-size rectangles at their anchor, which drawn()
			// matches with contains.
			marks.add(new RectF(x, y, x, y));
			super.drawText(text, x, y, paint);
		}

		@Implementation
		protected void drawCircle(float x, float y, float radius, Paint paint) {
			marks.add(new RectF(x, y, x, y));
			super.drawCircle(x, y, radius, paint);
		}
	}

	/**
	 * Whether a drawing call drew the feature's own path, or a mark on its place on the tiles; an
	 * icon pin is drawn by the paths of its icon, on its place.
	 */
	private static boolean drawn(MapFeature feature, boolean pin) {
		// The place is grown by 1 px on each side, so a mark on the feature's edge still counts.
		RectF place = new RectF(feature.bounds);
		place.inset(-1, -1);
		synchronized (DrawLog.paths) {
			for (Path path : DrawLog.paths) {
				// A feature's own path is matched by identity; a pin is drawn with its icon's
				// paths, so for pins any path whose box crosses the place counts.
				if (path == feature.path || pin && RectF.intersects(place, bounds(path))) {
					return true;
				}
			}
		}
		synchronized (DrawLog.marks) {
			for (RectF mark : DrawLog.marks) {
				// A zero-size mark never intersects anything, so the contains check catches point
				// marks.
				if (RectF.intersects(place, mark) || place.contains(mark.left, mark.top)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Opens a venue's floor as the indoor map screen does, zooms in, and checks the tiles. */
	private void drawFloor(String venue, String cityCode) throws Exception {
		ShapeInfo city = new ShapeInfo();
		city.id = cityCode;
		// The city is set before the view is built, for the code that reads it during loading.
		CityInfoStore.getInstance().city = city;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MBSIndoorMapView map = new MBSIndoorMapView(activity);
		// One 20x20 bitmap serves as both floor images.
		Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		map.setFloorImages(image, image);
		Screen screen = new Screen();
		MBSIndoorMapView.setMapListener(screen);
		map.setVenueId(venue);
		activity.setContentView(map);
		loadVenue(venue, cityCode);

		// The floor gallery's choice, then the zoom-in button, which brings the tile layer in.
		map.selectIndex(1, 0L);
		// Waits until the chosen floor's view exists and is initialized; only then has
		// showLoadResult run.
		StandIn.idleUntil(() -> map.floorView != null && map.floorView.initialized);
		assertEquals(Boolean.TRUE, screen.loaded);
		// The logs are cleared after the floor load, so only drawing after this point is checked.
		DrawLog.paths.clear();
		DrawLog.marks.clear();
		map.canSwipeNext();
		IndoorMapView view = map.floorView;
		// Waits for a tile layer that is not recycling and holds at least one tile.
		StandIn.idleUntil(() -> view.currentTile != null && !view.currentTile.recycling && !view.currentTile.tiles.isEmpty());

		TileLayer layer = view.currentTile;
		List<Rect> tiles = new ArrayList<Rect>();
		for (Object key : layer.tiles.keySet()) {
			TileKey tile = (TileKey) key;
			// A tile key maps to a pixel square; for example, tile (2,1) with size 256 covers x
			// 512..768 and y 256..512.
			tiles.add(new Rect(tile.tileX * layer.tileSize, tile.tileY * layer.tileSize,
					(tile.tileX + 1) * layer.tileSize, (tile.tileY + 1) * layer.tileSize));
		}
		MapOverlayRenderer floor = view.model;
		int visible = 0;
		for (List features : Arrays.asList(floor.polygons, floor.lines, floor.areas, floor.markers, floor.highlights,
				floor.dashedLines, floor.labels, floor.textMarkers, floor.filledShapes, floor.pointLabels, floor.circles,
				floor.pins)) {
			// A null feature list is treated as empty.
			for (Object item : features == null ? new ArrayList() : features) {
				MapFeature feature = (MapFeature) item;
				for (Rect tile : tiles) {
					// A feature is counted once, on the first tile it crosses, and the break stops
					// it from being counted again.
					if (feature.bounds != null && Rect.intersects(feature.bounds, tile)) {
						visible++;
						// The pin rule in drawn() is applied only to features from the pins list.
						assertTrue(venue + ": " + feature.name + " not drawn", drawn(feature, features == floor.pins));
						break;
					}
				}
			}
		}
		// At least one feature must overlap a tile, so an empty floor cannot pass without checking
		// anything.
		assertTrue(visible > 0);
	}

	/**
	 * LEGACY graphics mode is what lets DrawLog, a ShadowLegacyCanvas subclass, take the place of
	 * Canvas.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	@Config(shadows = DrawLog.class)
	public void floorsAreDrawnThroughTheTileLoader() throws Exception {
		// Three venues in two cities; each call builds its own activity and clears the logs.
		drawFloor("10101", "010");
		drawFloor("10102", "010");
		drawFloor("21101", "021");
	}
}

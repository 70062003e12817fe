package com.melridex.mbsmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.RectF;

import com.melridex.stubs.ApiServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The indoor map engine: path data, floor documents, the floor loader and the renderer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndoorMapTest {

	private ApiServer server;

	/** Records what MallListLoader reports. */
	static final class Progress implements LoadProgressListener {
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
		StandIn.idleUntil(() -> progress.finished != null || progress.failed);
		assertEquals(spid, progress.finished);
		ArrayList floors = MapDataManager.getInstance().getCachedResult(spid);
		List<Integer> expected = new ArrayList<Integer>();
		for (int stage = 1; stage <= floors.size() + 2; stage++) {
			expected.add(stage);
		}
		assertEquals(expected, progress.stages);
		assertEquals(floors.size() + 2, progress.total);
		return floors;
	}

	/** Where the app keeps a downloaded floor map. */
	private static String floorMapPath(String city, String spid, String floor) {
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
		assertTrue(new MapXmlParser(floor).parseDocument(NetUtils.loadXmlDocument(floorMapPath("010", "10101", "1"))));
		assertEquals(256, floor.renderMode);
		assertEquals(4, floor.markers.size());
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
		shop.parsePathData("M10,20 L30,20 30,40 H10 Z");
		assertEquals(Arrays.asList(10f, 30f, 30f, 10f), shop.xCoords);
		assertEquals(Arrays.asList(20f, 20f, 40f, 40f), shop.yCoords);
		shop.rebuildPath(2f);
		assertEquals(new RectF(20, 40, 60, 80), bounds(shop.path));

		// An open line keeps its last point, scaled the same way by both builders.
		MapFeature corridor = new MapFeature();
		corridor.parsePathData("M0 0 V-5e1 L-20,-50");
		assertEquals(new RectF(-20, -50, 0, 0), bounds(corridor.buildPath(1f)));
		corridor.rebuildPath(1f);
		assertEquals(new RectF(-20, -50, 0, 0), bounds(corridor.path));
	}
}

package com.melridex.sns.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melridex.mbsmap.MapDatabaseHelper;
import com.melridex.mbsmap.MapItemConfig;
import com.melridex.mbsmap.SearchResult;
import com.melridex.mbsmap.ServerInfo;
import com.melridex.mbsmap.StandIn;
import com.melridex.stubs.ApiServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The offline map manager keeps its cities' download states in table_city across a reopening. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineMapManagerTest {

	private ApiServer server;

	/**
	 * The screen's list callback: what the two lists hold when the city list is in (the first
	 * onProgress(104)), as "mode/level/percent/done/total" by city code.
	 */
	static final class Screen implements ProgressCallback {
		final OfflineMapManager manager = new OfflineMapManager();
		Map<String, String> shown;

		public void onStart() {
		}

		public void onProgress(int code) {
			if (code == 104 && shown == null) {
				shown = new HashMap<String, String>();
				ArrayList tasks = manager.getActiveTasks();
				tasks.addAll(manager.getReadyTasks());
				for (Object task : tasks) {
					shown.put(((MapItemConfig) task).title, state((MapItemConfig) task));
				}
			}
		}
	}

	static String state(MapItemConfig task) {
		return task.mode + "/" + task.level + "/" + task.marginTop + "/" + task.marginRight + "/" + task.marginLeft;
	}

	/** Does what the app's start-up does, then starts the stand-in at the setting's port. */
	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = StandIn.start(7200);
		MapDatabaseHelper.getInstance().getWritableDatabase().delete("table_city", null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the screen's manager as OffLineMapActivity does and waits for the city list. */
	private static Screen open() throws InterruptedException {
		Screen screen = new Screen();
		screen.manager.setListener(screen);
		screen.manager.currentIndex = -1;
		screen.manager.loadCityList(null);
		for (int i = 0; i < 500 && screen.shown == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertNotNull("no city list", screen.shown);
		return screen;
	}

	private static MapItemConfig task(OfflineMapManager manager, String city) {
		return (MapItemConfig) manager.getActiveTasks().get(manager.indexOfTask(city));
	}

	@Test
	public void statesSurviveLeavingAndReopening() throws Exception {
		OfflineMapManager first = open().manager;
		assertEquals(12, first.getReadyTasks().size());
		assertEquals(0, first.getActiveTasks().size());

		first.startDownload("021");
		first.startDownload("010");
		assertEquals("2/101/0/0/0", state(task(first, "021")));
		assertEquals("2/102/0/0/0", state(task(first, "010")));
		// 4 of 10 venues done, as the loaders count them
		MapItemConfig shanghai = task(first, "021");
		shanghai.marginLeft = 11;
		shanghai.marginRight = 4;
		shanghai.marginTop = 45;
		// pause: the waiting city takes its turn
		first.onCityFailed("021");
		assertEquals("2/103/45/4/11", state(task(first, "021")));
		assertEquals("2/101/0/0/0", state(task(first, "010")));

		// leaving, as MapCleanupTask does
		ArrayList cities = first.getActiveTasks();
		cities.addAll(first.getReadyTasks());
		first.getCache().updateCities(cities);
		first.levelIndex = -1;
		first.cancel();

		Map<String, String> shown = open().shown;
		assertEquals(12, shown.size());
		assertEquals("2/103/45/4/11", shown.get("021"));
		assertEquals("2/101/0/0/0", shown.get("010"));
		assertEquals("1/102/0/0/0", shown.get("0571"));
	}

	/**
	 * Pausing the running city (the row's pause button) starts the waiting one, which the paused
	 * city's answers still on their way neither fail nor fill; resumed, a city whose venues have no
	 * floors finishes; deleting a city (retryCity) deletes its files first; leaving stores all that.
	 */
	@Test
	public void pauseStartsTheWaitingCityAndDeletingRemovesTheFiles() throws Exception {
		OfflineMapManager manager = open().manager;
		manager.startDownload("021");
		manager.startDownload("010");
		StandIn.idleUntil(() -> manager.levelIndex >= 1);
		manager.onCityFailed("021");
		StandIn.idleUntil(() -> task(manager, "010").level == 104);
		assertEquals("2/104/100/2/3", state(task(manager, "010")));
		assertEquals("2/103/0/0/0", state(task(manager, "021")));

		// resumed: two of Shanghai's three venues have no floors
		manager.startDownload("021");
		StandIn.idleUntil(() -> task(manager, "021").level == 104);
		assertEquals("2/104/100/3/4", state(task(manager, "021")));

		SearchResult venue = (SearchResult) task(manager, "010").items.get(0);
		File floorMap = new File(((ServerInfo) venue.items.get(0)).message);
		assertTrue(floorMap.exists());
		manager.retryCity("010");
		StandIn.idleUntil(() -> !floorMap.exists());
		assertFalse(floorMap.exists());
		// a city without venues has nothing to load
		manager.startDownload("0571");
		StandIn.idleUntil(() -> task(manager, "0571").level == 104);
		assertEquals("2/104/1/0/1", state(task(manager, "0571")));

		ArrayList cities = manager.getActiveTasks();
		cities.addAll(manager.getReadyTasks());
		manager.getCache().updateCities(cities);
		manager.cancel();
		Map<String, String> shown = open().shown;
		assertEquals("2/104/100/3/4", shown.get("021"));
		assertEquals("1/102/0/0/0", shown.get("010"));
	}
}

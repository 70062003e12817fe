package com.melridex.mbsmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melridex.stubs.ApiServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The app's start-up against the API stand-in, and waiting for the app's callbacks. */
public final class StandIn {

	/** Does what the app's InitRunnable does at start-up. */
	public static void startUp() {
		Application app = RuntimeEnvironment.getApplication();
		NetworkState.getInstance().setContext(app);
		AccessTokenManager.getInstance().saveCredentials("2012020801", "test-secret");
		StoragePaths.getInstance().setRootDir(app, "melridex");
	}

	/** The app's start-up, then the stand-in at the setting's port. */
	public static ApiServer start(int tokenLifetime) throws Exception {
		startUp();
		ApiServer server = new ApiServer(new File("stubs/server/data"), tokenLifetime);
		server.start(ApiServer.settingPort(new File("src/main/AndroidManifest.xml")));
		return server;
	}

	/** Stores Beijing as the city the home screen chose (longitude in type, latitude in value). */
	public static void storeBeijing() {
		ShapeInfo city = new ShapeInfo();
		city.id = "010";
		city.name = "北京";
		city.type = "116.4074";
		city.value = "39.9042";
		CityInfoStore.getInstance().city = city;
	}

	/** Runs the main looper, its clock going on with real time, until done holds (10 s at most). */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}

package com.melridex.mbsmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.TokenStore;
import com.melridex.stubs.ApiServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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

	/** Signed in with the microblog account uid, as the app stores it: token, account type and uid. */
	public static void signedIn(Context context, String uid) {
		TokenStore.saveToken(context, new AccessToken("token", "3600"));
		context.getSharedPreferences("login_info", 0).edit().putInt("sns_type", 1).commit();
		context.getSharedPreferences("SharePeferenceName", 0).edit().putString("UidKey", uid).commit();
	}

	/**
	 * Fills in and posts the form of the stand-in's sign-in page at that address (with its client_id
	 * and redirect_uri) as a browser would; returns where it sends the browser.
	 */
	public static String signIn(Uri authorize, String account, String password) throws Exception {
		HttpURLConnection connection = post(authorize, account, password);
		assertEquals(302, connection.getResponseCode());
		return connection.getHeaderField("Location");
	}

	/** Posts the sign-in page's form as signIn does; returns the page's answer. */
	public static HttpURLConnection post(Uri authorize, String account, String password) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				authorize.buildUpon().clearQuery().build().toString()).openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setDoOutput(true);
		String form = "client_id=" + encode(authorize.getQueryParameter("client_id")) + "&redirect_uri="
				+ encode(authorize.getQueryParameter("redirect_uri")) + "&userId=" + encode(account) + "&passwd="
				+ encode(password) + "&action=submit";
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return connection;
	}

	/** The stand-in's sign-in page for the tests' app and redirect. */
	public static Uri signInPage() throws Exception {
		return Uri.parse("http://127.0.0.1:" + ApiServer.settingPort(new File("src/main/AndroidManifest.xml"))
				+ "/weibo/oauth2/authorize?client_id=test-app&redirect_uri=" + encode("http://app.example/back"));
	}

	private static String encode(String text) throws Exception {
		return URLEncoder.encode(text, "UTF-8");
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

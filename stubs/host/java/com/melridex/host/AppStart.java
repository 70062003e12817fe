/*
 * The app's start on this machine, with Robolectric as the Android host: it starts the API
 * stand-in, then the launcher activity that the manifest names, the way Android would, lets the
 * app's own code run (main looper and background tasks), follows each activity the app starts,
 * and prints the texts that each screen shows. It launches the app twice, as a first run of this
 * version and as a later run, and stops by itself. The host's last known location (network and GPS)
 * is set near venue 10101 of the stand-in's data (Beijing), so the home screen locates there; the
 * host has an accelerometer, which the shake step shakes.
 * Given the system property start.steps, the later run takes those steps, as a user would, where
 * the home screen waits (see README), and prints each screen or dialog that they lead to.
 *
 * Run (see README): mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.melridex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melridex.layout.WordImageView;
import com.melridex.mbsmap.StandIn;
import com.melridex.stubs.ApiServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.fb.FeedbackAgent;
import com.umeng.newxp.ActionType;
import com.umeng.newxp.AppWall;
import com.umeng.newxp.WallApp;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** How many screens one launch follows at most, and how long each screen is given. */
	private static final int SCREENS = 4;
	private static final Duration SCREEN_TIME = Duration.ofSeconds(3);
	/** How long the app runs after a step (under the 2 s in which the home screen takes a second Back), and a frame. */
	private static final Duration STEP_TIME = Duration.ofMillis(1500);
	private static final Duration FRAME = Duration.ofMillis(16);

	@Test
	public void start() throws Exception {
		// As on Android, URL.getContent() answers a picture with its stream (the JVM's own image
		// handlers would answer with an image producer).
		URLConnection.setContentHandlerFactory(type -> type.startsWith("image/") ? new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				return connection.getInputStream();
			}
		} : null);
		ApiServer server = new ApiServer(new File("stubs/server/data"), 7200);
		server.start(ApiServer.settingPort(new File("src/main/AndroidManifest.xml")));
		try {
			Application app = RuntimeEnvironment.getApplication();
			LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			shadowOf(locations).setLocationEnabled(true);
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				Location fix = new Location(provider);
				fix.setLatitude(39.9140);
				fix.setLongitude(116.4100);
				fix.setTime(System.currentTimeMillis());
				shadowOf(locations).setProviderEnabled(provider, true);
				shadowOf(locations).setLastKnownLocation(provider, fix);
			}
			// a phone's accelerometer, for the shake step
			SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
			// The apps that the recommended-apps wall's ad service would offer.
			AppWall.APPS.add(new WallApp("购物清单", ActionType.DOWNLOAD));
			AppWall.APPS.add(new WallApp("停车助手", ActionType.OPEN));
			AppWall.APPS.add(new WallApp("客服热线", ActionType.PHONE));
			for (String run : new String[] { "first run", "later run" }) {
				System.out.println("=== " + run + " ===");
				Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
				Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
				for (int screen = 0; screen < SCREENS && intent != null; screen++) {
					open(screens, intent);
					Activity activity = screens.peek().get();
					System.out.println("--- " + activity.getClass().getSimpleName());
					print(activity.getWindow().getDecorView());
					intent = shadowOf(app).getNextStartedActivity();
					if (intent == null && close(screens)) {
						String steps = System.getProperty("start.steps");
						if (run.startsWith("later") && steps != null) {
							perform(screens, steps, server);
							break;
						}
						intent = pressFirstButton(activity);
					}
				}
				// the run ends as when the user leaves the app: the screen shown is paused and stopped
				if (!screens.peek().get().isFinishing()) {
					screens.peek().pause().stop();
				}
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Opens the screen that the intent starts over the screens shown, as Android does: the one it
	 * covers is paused, then stopped once the new one runs.
	 */
	@SuppressWarnings("unchecked")
	private static void open(Deque<ActivityController<? extends Activity>> screens, Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> covered = screens.peek();
		if (covered != null) {
			covered.pause().windowFocusChanged(false);
		}
		screens.push(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true));
		if (covered != null) {
			covered.stop();
		}
		run(SCREEN_TIME);
	}

	/**
	 * Ends the screens that finish, as Android does: the one on top is paused, the one below it
	 * restarted, given its result and resumed, then the finished one is stopped and destroyed. A
	 * screen that finishes below another is destroyed. When the last screen finishes, the app has
	 * ended: that is printed and false returned (it is not destroyed: the home screen's onDestroy
	 * ends the process).
	 */
	private static boolean close(Deque<ActivityController<? extends Activity>> screens) throws Exception {
		for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
			if (screen.get().isFinishing() && screens.size() > 1) {
				boolean top = screen == screens.peek();
				screens.remove(screen);
				if (top) {
					Activity done = screen.pause().get();
					screens.peek().restart();
					try {
						// the result of a screen started for one goes back to the screen below
						shadowOf(screens.peek().get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
								shadowOf(done).getResultIntent());
					} catch (RuntimeException notForResult) {
					}
					screens.peek().resume().windowFocusChanged(true);
					screen.stop();
				}
				screen.destroy();
				run(SCREEN_TIME);
			}
		}
		if (screens.peek().get().isFinishing()) {
			System.out.println("--- the app has ended");
			return false;
		}
		return true;
	}

	/** Lets the main looper run frame by frame, its clock going on, while background tasks run for real. */
	private static void run(Duration time) throws InterruptedException {
		for (long ms = 0; ms < time.toMillis(); ms += FRAME.toMillis()) {
			ShadowSystemClock.advanceBy(FRAME);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(FRAME.toMillis());
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	/**
	 * Takes the user's steps, separated by ";": tap:TEXT (the view showing that text), id:NAME (the
	 * view of that id), type:NAME=TEXT (into that text field), enter:NAME (the Enter key there), back
	 * (the Back key), wait (a minute), stop (the API stand-in stops, as when the network is gone),
	 * signin:ACCOUNT=PASSWORD (into the sign-in page that the web view shows, which Robolectric's web
	 * view does not load; a page that refuses them is printed), shake (the phone shaken). Each acts on
	 * the dialog that shows, else on the screen on top; a screen that is started is opened, and one
	 * that finishes is closed. type: also reaches a text field by its hint.
	 */
	private static void perform(Deque<ActivityController<? extends Activity>> screens, String steps, ApiServer server)
			throws Exception {
		Vibrator vibrator = (Vibrator) screens.peek().get().getSystemService(Context.VIBRATOR_SERVICE);
		for (String step : steps.split(";")) {
			Activity activity = screens.peek().get();
			long[] vibrated = shadowOf(vibrator).getPattern();
			Dialog dialog = ShadowDialog.getLatestDialog();
			View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
					: activity.getWindow().getDecorView();
			String kind = step.substring(0, step.indexOf(':') < 0 ? step.length() : step.indexOf(':'));
			String argument = step.substring(Math.min(step.length(), kind.length() + 1));
			String name = argument.contains("=") ? argument.substring(0, argument.indexOf('=')) : argument;
			boolean plain = kind.equals("back") || kind.equals("wait") || kind.equals("stop") || kind.equals("shake");
			View view = kind.equals("tap") ? find(root, argument) : kind.equals("signin") ? find(root, WebView.class)
					: plain ? null : root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
			if (view == null && kind.equals("type")) {
				view = find(root, name);
			}
			System.out.println("  [" + step + "]" + (view == null && !plain ? " not on the screen" : ""));
			if (kind.equals("wait")) {
				run(Duration.ofMinutes(1));
			} else if (kind.equals("stop")) {
				server.stop();
			} else if (kind.equals("shake")) {
				// readings 100 ms apart: at rest, then moved by 4 g (over the detector's threshold)
				SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
				for (float x : new float[] { 0, 40 }) {
					run(Duration.ofMillis(100));
					shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
							.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, 0, 9.8f })
							.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
				}
				// what the screen shows at once
				System.out.println("--- " + activity.getClass().getSimpleName());
				print(root);
			} else if (kind.equals("back")) {
				// the Back key, pressed and let go, as Android sends it to the dialog or screen shown
				press(root != activity.getWindow().getDecorView() ? dialog::dispatchKeyEvent : activity::dispatchKeyEvent,
						KeyEvent.KEYCODE_BACK);
			} else if (view != null && kind.equals("signin")) {
				WebView page = (WebView) view;
				HttpURLConnection answer = StandIn.post(Uri.parse(shadowOf(page).getLastLoadedUrl()), name,
						argument.substring(name.length() + 1));
				if (answer.getResponseCode() == 302) {
					shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, answer.getHeaderField("Location"));
				} else {
					// the page that the browser would show
					String html = new String(answer.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
					System.out.println("  [page] " + html.replaceAll("<title>.*</title>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
				}
			} else if (view != null && kind.equals("type")) {
				((TextView) view).setText(argument.substring(name.length() + 1));
			} else if (view != null && kind.equals("enter")) {
				press(view::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
			} else if (view != null) {
				click(view);
			}
			run(STEP_TIME);
			for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null;) {
				if (intent.getComponent() == null) {
					System.out.println("  [started] " + intent);
				} else {
					open(screens, intent);
				}
			}
			if (!close(screens)) {
				return;
			}
			dialog = ShadowDialog.getLatestDialog();
			boolean shown = dialog != null && dialog.isShowing();
			if (ShadowToast.shownToastCount() > 0) {
				System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
			}
			for (SendMessageToWX.Req sent : WXAPIFactory.SENT) {
				System.out.println("  [sent to WeChat] " + sent.message.title + " " + sent.message.mediaObject.webpageUrl);
			}
			WXAPIFactory.SENT.clear();
			for (String sent : FeedbackAgent.SENT) {
				System.out.println("  [sent as feedback] " + sent);
			}
			FeedbackAgent.SENT.clear();
			if (shadowOf(vibrator).getPattern() != vibrated) {
				System.out.println("  [the phone vibrated]");
			}
			Activity top = screens.peek().get();
			System.out.println("--- " + top.getClass().getSimpleName() + (shown ? " (dialog)" : ""));
			print(shown ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView());
		}
	}

	/** Presses and lets go a key, as the given dispatch receives it. */
	private static void press(Predicate<KeyEvent> dispatch, int key) {
		dispatch.test(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		dispatch.test(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	/** The first shown view of the given class. */
	private static View find(View view, Class<?> type) {
		if (!view.isShown() || type.isInstance(view)) {
			return view.isShown() ? view : null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first shown view whose text, hint or description is the given text. */
	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && (text.equals(((TextView) view).getText().toString().trim())
				|| text.equals(String.valueOf(((TextView) view).getHint())))
				|| text.equals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Clicks a view as a finger would: it or the nearest parent that listens, else its row where it
	 * lies in a list, else a touch on its middle, taken by it or the nearest parent that handles touches.
	 */
	private static void click(View view) {
		for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
			if (target.hasOnClickListeners()) {
				target.performClick();
				return;
			}
			if (target.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) target.getParent();
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
			if (target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))) {
				target.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
			if (target.getParent() instanceof View) {
				x += target.getLeft() - ((View) target.getParent()).getScrollX();
				y += target.getTop() - ((View) target.getParent()).getScrollY();
			}
		}
	}

	/** Where a screen waits for the user, taps its first visible button with a click listener. */
	private static Intent pressFirstButton(Activity activity) throws InterruptedException {
		View button = firstClickable(activity.getWindow().getDecorView());
		if (button == null) {
			return null;
		}
		System.out.println("  [tap] " + (button instanceof TextView ? ((TextView) button).getText() : button));
		button.performClick();
		run(Duration.ofSeconds(1));
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	private static View firstClickable(View view) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof android.widget.Button && view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = firstClickable(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Prints the texts of the visible text views of a screen, and the words on its image controls. */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView || view instanceof WordImageView) {
			CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println("  " + text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}

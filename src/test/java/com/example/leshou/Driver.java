package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.LeshouServer;

/**
 * Drives the app as a person would: for each test the stand-in server, the network, and the screens
 * each one opens.
 */
class Driver extends ExternalResource {
	LeshouServer server;
	private final Map<Activity, Object[]> openedBy = new HashMap<Activity, Object[]>();

	@Override
	protected void before() {
		// Port 0 lets the server pick a free port, which is then read back for SERVICEPATH.
		server = LeshouServer.start(0);
		// This is set before any screen starts, so every request goes to this server.
		LSSendData.SERVICEPATH = "http://127.0.0.1:" + server.port() + "/";
		// Every test starts connected; network(false) makes the device report no connection.
		network(true);
		// ImageLoader is a process-wide singleton, so it is set up only once across tests.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context()));
		}
	}

	@Override
	protected void after() {
		server.stop();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void network(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, connected, connected));
	}

	<T extends Activity> T start(Class<T> page, Object pageData) {
		Intent intent = new Intent(context(), page);
		// pageData always travels as a string, so 5 becomes "5".
		if (pageData != null) intent.putExtra("pageData", pageData + "");
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/** Opens the screen that `from` started last, leaving out the loading dialog. */
	<T extends Activity> T open(Activity from, Class<T> expected) {
		IntentForResult next;
		// Each getNext call takes one started intent off the queue. Loading screens started before
		// the real one are skipped.
		do {
			next = shadowOf(from).getNextStartedActivityForResult();
			assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), next);
		} while (isLoading(next));
		assertEquals(expected.getName(), next.intent.getComponent().getClassName());
		T page = Robolectric.buildActivity(expected, next.intent).setup().get();
		// This is kept so back() can return the result to the opener along with its original
		// request intent.
		openedBy.put(page, new Object[] { from, next.intent });
		return page;
	}

	private static boolean isLoading(IntentForResult started) {
		return started.intent.getComponent().getClassName().equals(LSLoading.class.getName());
	}

	/** Hands a finished screen's result back to the screen that opened it. */
	void back(Activity page) {
		Object[] caller = openedBy.get(page);
		shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(page).getResultCode(),
				shadowOf(page).getResultIntent());
		// Lets the opener handle the result before the test goes on.
		idle();
	}

	/** Opens the alert `from` raised, answers it (1 确定, 0 取消) and returns its message. */
	String answerAlert(Activity from, boolean ok) {
		LSAlert alert = open(from, LSAlert.class);
		String message = ((TextView) alert.findViewById(R.id.alert_content)).getText().toString();
		alert.findViewById(ok ? R.id.alert_ok : R.id.alert_no).performClick();
		back(alert);
		return message;
	}

	static void idle() {
		idle(50);
	}

	/** Runs the main looper with its clock moved on by `millis`. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Touches `view` at x 100 with each {action, y} in turn. */
	static void touch(View view, int[]... moves) {
		long time = SystemClock.uptimeMillis();
		// Every event has the same down and event time and x 100; only the action and y change.
		for (int[] move : moves) view.dispatchTouchEvent(MotionEvent.obtain(time, time, move[0], 100, move[1], 0));
	}

	/** Lets replies from the server reach the main looper until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		// This runs up to 200 rounds of 50 ms looper time and 20 ms real sleep, about 4 s of real
		// time, so replies from other threads can arrive.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// The condition is checked once more, so one reached in the last round still passes.
		if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
	}

	/** Waits until `from` opens a screen, then opens it. */
	<T extends Activity> T awaitOpen(Activity from, Class<T> expected) {
		// This waits past any loading screen for the real one; open() then skips the loading
		// intents.
		waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null
				&& !isLoading(shadowOf(from).peekNextStartedActivityForResult()));
		return open(from, expected);
	}

	/** Every text shown on the screen, one per line. */
	static String texts(Activity page) {
		// Idle first so posted updates reach the screen.
		idle();
		StringBuilder out = new StringBuilder();
		collect(page.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Hidden views and everything inside them are left out.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** A preference as the app keeps it: one file per key, the value under the same key. */
	static String pref(String key) {
		return context().getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, "");
	}

	static void pref(String key, String value) {
		context().getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** Logged in as LS3Login leaves it: the user id and the seed user's data. */
	static void login(String id) {
		pref("myID", id);
		// The single quotes are accepted by org.json's JSONObject parser.
		pref("myData", "{'name':'张三','phone':'13800000000','diqu':'福建-福州-鼓楼区','dizhi':'示例路1号',"
				+ "'address':'福建-福州-鼓楼区 示例路1号'}");
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The shown view whose text is `text`. */
	static TextView view(Activity page, String text) {
		idle();
		TextView found = find(page.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " on " + page.getClass().getSimpleName(), found);
		return found;
	}

	private static TextView find(View view, String text) {
		if (!view.isShown()) return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** Taps what shows `text`: the first view holding it that takes clicks, or the list row it stands in. */
	static void tap(Activity page, String text) {
		idle();
		assertTrue("nothing to tap for " + text + " on " + page.getClass().getSimpleName(),
				tap(page.getWindow().getDecorView(), text));
	}

	private static boolean tap(View view, String text) {
		if (!view.isShown()) return false;
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			// Walks up from the matching text to the first clickable ancestor or list row.
			for (View at = view; at.getParent() instanceof View; at = (View) at.getParent()) {
				// The click's return value is ignored; any clickable ancestor counts as tapped.
				if (at.isClickable()) return at.performClick() || true;
				if (at.getParent() instanceof ListView) {
					ListView list = (ListView) at.getParent();
					int position = list.getPositionForView(at);
					// The list position also serves as the row id.
					return list.performItemClick(at, position, position) || true;
				}
			}
		}
		// The search is depth-first and the first match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}
}

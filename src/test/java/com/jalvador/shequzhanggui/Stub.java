/*
 * Helpers shared by the screen tests. One StubServer lives in a static field across tests; reset
 * starts it or clears its rows, and points ServerAPI at it. await drives Robolectric's main
 * looper, advancing its clock and sleeping in real time, until a condition holds. toast builds on
 * await and remembers the last toast it matched, so later waits skip toasts already seen. next,
 * tab and start turn an Intent the app asked for into a built activity, standing in for what the
 * framework would start.
 */
package com.jalvador.shequzhanggui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Tests' helper: starts the stub server once, resets its state, and runs the main looper until a reply has been handled. */
public final class Stub {
	/**
	 * Null before the first reset and after a test stops and clears it; reset then starts a fresh
	 * server.
	 */
	public static StubServer server;
	/** The toast that toast() waited for last (none in a new test, or after ShadowToast.reset). */
	static Toast lastToast;

	public static StubServer reset() throws Exception {
		// The port comes from the stub.port system property and defaults to 18090.
		if (server == null) server = StubServer.start(Integer.getInteger("stub.port", 18090));
		else server.reset();
		// ServerAPI is re-pointed on every reset, so a newly started server is reached by the next
		// request.
		ServerAPI.setHost("127.0.0.1:" + server.port);
		return server;
	}

	/** Runs the main looper, its clock moving on, until done holds (at most ten seconds). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// This loop runs at most 500 rounds of 20 ms on the looper clock plus 20 ms of real sleep,
		// which is about ten seconds of each. The real sleep gives background request threads time
		// to post their replies. A condition that becomes true after three rounds returns after
		// roughly 60 ms.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// The condition is checked once more after the loop, so a timeout fails with "timed out"
		// and a late success still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Waits for the toast t among those shown since the last one waited for: a screen's other replies may toast after it. */
	public static void toast(String t) throws InterruptedException {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		Toast[] found = { null };
		await(() -> {
			// indexOf gives -1 when lastToast is null or missing from the list, so the scan starts
			// at 0. With shown = [a, b, c] and lastToast = b, only c is checked.
			for (int i = shown.indexOf(lastToast) + 1; i < shown.size(); i++)
				if (t.equals(ReflectionHelpers.getField(shadowOf(found[0] = shown.get(i)), "text"))) return true;
			return false;
		});
		// This is reached only after a match, because await fails otherwise. The next call then
		// starts after this toast.
		lastToast = found[0];
	}

	/** The seeded account logged in, in the seeded community, as Splash and My_QH_CL_Village leave it. */
	public static void login(Context c) {
		APP.setUser(c, "13800000000", "123456");
		APP.setIsLogin(c, "登录");
		APP.setNowCommunityKeyNum(c, "V1");
		APP.setNowVillageName(c, "阳光花园");
		APP.setNowallPathText(c, "中国→北京→北京市→阳光花园");
	}

	/** Starts the current tab's screen, as TabActivity would (Robolectric's TabHost starts none). */
	public static <T extends Activity> T tab(TabActivity host) {
		// The current tab spec's content Intent is built as a normal activity.
		return start(shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/** Starts the screen that from asked for last, as the framework would. */
	public static <T extends Activity> T next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// An explicit assertion gives a clear failure instead of a NullPointerException inside
		// start.
		assertTrue("no screen started", i != null);
		return start(i);
	}

	static <T extends Activity> T start(Intent i) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
			// The Intent is passed to buildActivity so the screen sees its extras. setup runs
			// create, start and resume.
			return Robolectric.buildActivity(c, i).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class becomes an AssertionError so the test fails instead of throwing a
			// checked exception.
			throw new AssertionError(e);
		}
	}
}
